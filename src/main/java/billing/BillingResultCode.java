/*
 * Outcome codes for billing operations.
 */
package billing;

public enum BillingResultCode {
    Ok,
    NetWorkFailed,
    IAPNotReady,
    CurrentInBilling,
    BillingError,
    UserCancelled,
    AlreadyOwned,
    NotOwned,
    SentOrder,
    ConfirmFailed
}
