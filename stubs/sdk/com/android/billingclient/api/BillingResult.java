// Stand-in for com.android.billingclient.api.BillingResult (Google Play Billing, not served from Maven Central).
// Member names are the R8-shortened ones the game calls: a() = getDebugMessage, b() = getResponseCode.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** getDebugMessage */
    public String a() {
        return debugMessage;
    }

    /** getResponseCode */
    public int b() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{code=" + responseCode + ", msg=" + debugMessage + "}";
    }
}
