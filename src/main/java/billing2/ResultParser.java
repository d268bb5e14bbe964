/*
 * Parses the JSON reply that OrderVerifier receives for orders, fixing "android" as the third
 * constructor argument.
 */
package billing2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.payment.OrderVerifier;

public abstract class ResultParser extends OrderVerifier {
    public ResultParser(String serverUrl, String secretKey, String gameName, int gameCode, String deviceId) {
        super(serverUrl, secretKey, "android", gameName, gameCode, deviceId);
    }

    @Override
    protected VerifyResult parseResponse(String response) {
        VerifyResult vr=new VerifyResult();
        try {
            JsonObject jo = JsonParser.parseString(response).getAsJsonObject();
            int ret= jo.get("ret").getAsInt();;
            if(ret ==1) {
                int p = jo.get("p").getAsInt();
                vr.success = p == 0;
                vr.retry = p == 1 || p < 0;
                vr.message = "";
                if (!vr.success) {
                    if (vr.retry) vr.message = "Cancelled";
                    else vr.message = "Not completed";
                }
            }else{
                return null;
            }
            return  vr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
