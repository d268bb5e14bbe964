/*
 * Holds one purchase's state under a product id. It persists that state as a semicolon-joined
 * string of status ordinal, order id and token. load parses such a string back into an object, and
 * save writes it under the sku key and flushes. notifyListener forwards results only when a
 * callback is attached.
 */
package billing;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;

import app.purchase.PayCallback;
import app.purchase.PurchaseResultCallback;

public class BillingData {
    protected BillingStatus statusType = BillingStatus.BillingStartNoOrderId;
    public final String sku;
    public String orderId;
    public String token;
    public PurchaseResultCallback listener;
    public int extra;
    public BillingItem purchase;

    public BillingData(String sku) {
        this.sku = sku;
    }

    /**
     * Needs at least three fields and an ordinal that maps to a status. Otherwise, or if parsing
     * throws, it logs the name and line and returns null. Fields after the third are ignored.
     * split drops trailing empty fields, so an empty token leaves too few fields.
     */
    public static BillingData load(String name, String line) {
        String[] c = line.split(";");
        try {
            if (c.length >= 3) {
                BillingStatus st = BillingStatus.fromOrdinal(Integer.parseInt(c[0]));
                String orderId = c[1];
                String token = c[2];
                if (st != null) {
                    BillingData data = new BillingData(name);
                    data.statusType = st;
                    data.orderId = orderId;
                    data.token = token;
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gdx.app.error("BillingData", "loadSaveError![" + name + "][" + line + "]");
        return null;
    }

    public BillingStatus getStatusType() {
        return statusType;
    }

    public void notifyListener(boolean local, BillingResultCode r, String s, PayCallback callback) {
        if (listener != null) {
            listener.onPurchaseResult(this, local, r, s, callback);
        }
    }

    public void save(Preferences ds) {
        ds.putString(sku, serialize()).flush();
    }

    /**
     * This is the layout load expects. For example, ordinal 2, order A1 and token T give 2;A1;T. A
     * null order id is written as the text null and comes back as that text.
     */
    public String serialize() {
        return statusType.ordinal() + ";" + orderId + ";" + token;
    }

    public void setStatusType(BillingStatus statusType) {
        this.statusType = statusType;
    }

    @Override
    public String toString() {
        return "BillingData [statusType=" + statusType + ", sku=" + sku + ", orderId=" + orderId + ", token=" + token + "]";
    }

}
