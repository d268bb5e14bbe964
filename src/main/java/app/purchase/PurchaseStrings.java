/*
 * Message texts for the purchase flow, held as public static non-final fields. They cover missing
 * network, a purchase in progress or not ready, failed verification or payment, unknown items and
 * restore prompts. Any code can overwrite these fields, and every read gets the current value.
 */
package app.purchase;

public class PurchaseStrings
{

    public static String noNetwork = "No network!";
    public static String purchasingItem = "In purchasing!\nitem:";
    public static String purchaseNotReady = "Purchase not Ready!";
    public static String tryLater = "Please try later.";
    public static String verifyFailed = "Purchase verify failed!";
    public static String payFailed = "Failure to pay for props!\nOrder will be cancel in 3 days.";
    public static String networkError = "Network error,please check network!";
    public static String confirmVerifyFailed = "Confirm Server return verify failed!";
    public static String noSuchItem = "No this item or not sync!";
    public static String checkingNetwork = "Checking network";
    public static String restorePrompt = "Please restore Purchase.";

}
