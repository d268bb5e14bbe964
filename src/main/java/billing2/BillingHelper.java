/*
 * Turns the integer result codes of the Google Play Billing client into text for logs and
 * messages, and into the app's BillingResultCode categories. formatResult joins the integer from
 * b() with its Chinese label, and describeEn supplies the English text that the purchase platform
 * passes to listeners. All methods are static and keep no state.
 */
package billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import billing.BillingResultCode;

public class BillingHelper {

    /**
     * Builds a log line of the form rC[code] label:suffix, with code taken from b() and the suffix
     * from a(). For example, a code of 1 gives "rC[1] 用户取消:" followed by whatever a() returns.
     */
    public static String formatResult(BillingResult res) {
        int code= res.b();
        StringBuilder sb = new StringBuilder();
        sb.append("rC[").append(code).append("] ")
                .append(describeCn(code))
                .append(":").append(res.a());
        return sb.toString();
    }

    /**
     * Groups the response codes into a few outcome categories. Disconnect and timeout become
     * NetWorkFailed, owned, not-owned and cancel keep their own values, and OK maps to Ok. Every
     * other code, listed or not, falls to BillingError.
     */
    public static BillingResultCode toPurchaseStatus(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.ERROR: {
                return BillingResultCode.BillingError;
            }
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                return BillingResultCode.BillingError;
            }
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                return BillingResultCode.BillingError;
            }
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                return BillingResultCode.AlreadyOwned;
            }
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                return BillingResultCode.NotOwned;
            }
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                return BillingResultCode.BillingError;
            }
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                return BillingResultCode.NetWorkFailed;
            }
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: {
                return BillingResultCode.NetWorkFailed;
            }
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                return BillingResultCode.BillingError;
            }
            case BillingClient.BillingResponseCode.USER_CANCELED: {
                return BillingResultCode.UserCancelled;
            }
            case BillingClient.BillingResponseCode.OK: {
                return BillingResultCode.Ok;
            }
            default:{
                return BillingResultCode.BillingError;
            }
        }
    }
    /**
     * Gives the Chinese label for codes -3 through 8. Any other value, such as 12, yields
     * "UNKNOW(12)", so codes outside the table still show their number.
     */
    public static String describeCn(int i) {
        switch (i) {
            case -3: {
                return "Google服务端响应超时";
            }
            case -2: {
                return "不支持的功能";
            }
            case -1: {
                return "Google服务端连接中断";
            }
            case 0: {
                return "OK";
            }
            case 1: {
                return "用户取消";
            }
            case 2: {
                return "无效服务";
            }
            case 3: {
                return "无效订单";
            }
            case 4: {
                return "无效商品";
            }
            case 5: {
                return "开发者错误";
            }
            case 6: {
                return "错误";
            }
            case 7: {
                return "已购买的商品";
            }
            case 8: {
                return "未购买的商品";
            }
            default: {
                return "UNKNOW(" + i + ")";
            }
        }
    }

    /**
     * English counterpart of describeCn, covering the same -3 to 8 range with the same UNKNOW(n)
     * fallback. GooglePurchasePlatform hands these strings to order listeners and status reports.
     */
    public static String describeEn(int i) {
        switch (i) {
            case -3: {
                return "Service timeout";
            }
            case -2: {
                return "Feature not supported";
            }
            case -1: {
                return "Service disconnected";
            }
            case 0: {
                return "OK";
            }
            case 1: {
                return "User canceled";
            }
            case 2: {
                return "Service unavailable";
            }
            case 3: {
                return "Billing unavailable";
            }
            case 4: {
                return "Item unavailable";
            }
            case 5: {
                return "Developer error";
            }
            case 6: {
                return "Error";
            }
            case 7: {
                return "Item already owned";
            }
            case 8: {
                return "Item not owned";
            }
            default: {
                return "UNKNOW("+i+")";
            }
        }
    }
}
