/*
 * Verifies purchases with a remote server. onItemPurchase runs on a new thread, posts the purchase
 * and identity fields to url, and hands the response body to the subclass's parseResponse. The
 * parsed success, retry and message reach the VerifyResultCallback; a failure without retry is
 * reported when the request or the parsing fails. httpRequest is the blocking helper that joins
 * key/value pairs and returns a body only on HTTP 200.
 */
package app.payment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.billing.PurchaseConfig;
import billing.BillingData;
import app.purchase.ItemPurchaseCallback;
import app.purchase.PurchaseStrings;
import app.purchase.VerifyResultCallback;

/**
 * Purchase callback that POSTs each purchase to a verification server on a background
 * thread and reports the parsed result. Subclasses supply the user and device
 * identifiers and the {@link #parseResponse} hook.
 */
public abstract class OrderVerifier implements ItemPurchaseCallback {
    public final String url;
    public final String device;
    public final String platform;
    public final String game;
    public final int gameVersion;
    public final String packageName;

    public OrderVerifier(String url, String device, String platform, String game, int gameVersion, String packageName) {
        this.url = url;
        this.device = device;
        this.platform = platform;
        this.game = game;
        this.gameVersion = gameVersion;
        this.packageName = packageName;
    }

    public abstract int getUserId();
    public abstract String getUuid();
    public abstract String getImei();

    /** Maps a server response body to a VerifyResult, or null when it can't be understood. */
    protected abstract VerifyResult parseResponse(String body);

    /**
     * Outcome handed to the callback; retry is forwarded unchanged, so its meaning is left to the
     * callback.
     */
    public static class VerifyResult {
        public boolean success;
        public boolean retry;
        public String message;
    }

    @Override
    public void onItemPurchase(final BillingData purchase, PurchaseConfig config, final VerifyResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // The endpoint comes from the url field; the array below alternates keys and
                // values and must keep an even length for httpRequest.
                String params = OrderVerifier.this.url;
                Object[] postParams = new Object[]{"uid",
                    OrderVerifier.this.getUserId(), "uuId", OrderVerifier.this.getUuid(), "plat", OrderVerifier.this.platform, "game", OrderVerifier.this.game, "gver", OrderVerifier.this.gameVersion, "imei", OrderVerifier.this.getImei(),
                    "sku", purchase.sku, "dev", OrderVerifier.this.device, "package", OrderVerifier.this.packageName, "orderId", purchase.orderId, "token", purchase.token
                };
                String result = OrderVerifier.httpRequest("POST", params, postParams);
                // A null body (network error or non-200 status) and an empty body both land in the
                // network-error branch.
                if(result != null && result.length() >= 1) {
                    VerifyResult vr = OrderVerifier.this.parseResponse(result);
                    if(vr != null) {
                        // The callback runs on this worker thread, not on the thread that called
                        // onItemPurchase.
                        callback.onVerifyResult(purchase, vr.success, vr.retry, vr.message);
                    } else {
                        // Unparseable responses are reported as failures without retry, with the
                        // raw body appended to the message.
                        callback.onVerifyResult(purchase, false, false, PurchaseStrings.confirmVerifyFailed + "\n" + result);
                    }
                } else {
                    callback.onVerifyResult(purchase, false, false, PurchaseStrings.networkError);
                }
            }
        }.start();
    }

    /** Blocking HTTP request that returns the HTTP 200 response body. */
    public static String httpRequest(String method, String uri, Object... params) {
        String result = null;
        StringBuilder urlParamsBuff = null;
        try {
            // Pairs are joined as key=value&...; each value goes through StringBuilder.append, so
            // a null value becomes the text "null". An odd-length array throws on params[i + 1],
            // which the catch turns into a null result before any connection is made.
            if (params != null && params.length > 0) {
                urlParamsBuff = new StringBuilder();
                int i = 0;
                while (i < params.length) {
                    urlParamsBuff.append(params[i]);
                    urlParamsBuff.append('=');
                    urlParamsBuff.append(params[i + 1]);
                    urlParamsBuff.append('&');
                    i += 2;
                }
                // Removes the trailing '&' left by the last pair.
                urlParamsBuff.deleteCharAt(urlParamsBuff.length() - 1);
                // GET sends the pairs in the query string; POST writes them as the request body
                // below.
                if ("GET".equals(method)) {
                    uri = uri + "?" + urlParamsBuff.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(uri);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod(method);
            // Connecting is limited to 10 s and reading to 15 s; a timeout is caught below and
            // yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if ("POST".equals(method) && urlParamsBuff != null) {
                conn.setDoOutput(true);
                // The body is encoded with the platform default charset, as is the String built
                // from the response.
                conn.getOutputStream().write(urlParamsBuff.toString().getBytes());
                conn.getOutputStream().close();
            } else {
                conn.connect();
            }
            // Any status other than 200 leaves result null, so callers see the same value as for a
            // network failure.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (BufferedInputStream bais = new BufferedInputStream(conn.getInputStream())) {
                    // Reads in 1 MiB chunks until read returns no more bytes; if reading fails
                    // midway, the bytes already copied still become the result.
                    byte[] buffer = new byte[0x100000];
                    int count;
                    while ((count = bais.read(buffer)) > 0) {
                        baos.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    result = new String(baos.toByteArray());
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The connection is released whether or not the request succeeded.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
