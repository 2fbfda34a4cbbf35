// Stand-in for the Google Play billing helper's Purchase: the store's purchase record (original JSON
// {"orderId","packageName","productId","purchaseTime","purchaseState","developerPayload","purchaseToken"})
// and its signature.
package com.googleplay.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
