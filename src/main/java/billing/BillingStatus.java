/*
 * Order status that is saved as an ordinal and restored through fromOrdinal.
 */
package billing;

/**
 * The steps of one order, in lifecycle order: started without an order id, paid and waiting for confirmation,
 * confirmed and waiting for delivery, delivered and waiting for the consume, finished. The ordinal is what
 * BillingData saves, so the order of the constants must not change.
 */
public enum BillingStatus {
    BillingStartNoOrderId,
    IAPResultOK_NeedConfrim,
    ConfirmOk_NeedSendItem,
    SendItemOk_Consume,
    Finished;

    /**
     * Cached once because values() builds a new array on every call.
     */
    private static final BillingStatus[] VALUES = values();

    /** The status with this ordinal, or null when there is none. */
    public static BillingStatus fromOrdinal(int ordinal) {
        // Ordinals out of range, for example 5 or -1, map to null, while 4 maps to Finished.
        if (ordinal < 0 || ordinal >= VALUES.length) {
            return null;
        }
        return VALUES[ordinal];
    }
}
