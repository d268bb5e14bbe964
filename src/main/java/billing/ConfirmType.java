/*
 * Two confirmation modes for purchases.
 */
package billing;

public enum ConfirmType {
    NoneConfirm, ServerConfirm
}
