/*
 * Posts a JSON record of each offer click to the backend's offer-clicks endpoint through the Felis
 * core OkHttp client. enqueue runs the call on OkHttp's own threads, so the caller is not blocked,
 * and the outcome is only logged or discarded.
 */
package com.ixtenix.gamewall.utils;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.di.FelisCoreComponent;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.data.GWOfferData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports offer clicks to the backend's offer-clicks endpoint, in the background.
 */
public class BackendCommunication {

    private static final String TAG = "BackendCommunication";

    public void reportOfferClick(GWOfferData offer) {
        String body;
        try {
            // Example body: {"appId":"42","unitType":"video","row":1,"col":3}. A null app id or
            // unit type leaves that key out.
            body = new JSONObject().put("appId", offer.getAppId()).put("unitType", offer.getUnitTypeStr())
                    .put("row", offer.getRowIdx()).put("col", offer.getColIdx()).toString();
        } catch (JSONException e) {
            // The click is not reported if the body cannot be built.
            return;
        }
        OkHttpClient client = FelisCoreComponent.Companion.getInstance().getOkHttpClient();
        client.newCall(new Request.Builder().url(FelisCore.getNetworkUtils().backendUrl("offer-clicks", null))
                .post(RequestBody.create(body, MediaType.get("application/json"))).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged, and the click is not sent again.
                        Logger.warn(TAG, "Reporting the offer click failed: %s", e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Any status code counts as done. The body is not read, and closing the
                        // response frees the connection.
                        response.close();
                    }
                });
    }
}
