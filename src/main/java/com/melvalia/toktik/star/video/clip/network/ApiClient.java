package com.melvalia.toktik.star.video.clip.network;

import a.a.a.a.e_2;

import android.content.Context;

import com.a.a.a.h;
import com.a.a.a.p;

import org.json.JSONObject;

/**
 * Delivers the JSON result of a POST back to the context that created it.
 */
public class ApiClient {

    private Context context;
    private ClientCallback callback;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void post(String url, p requestParams, final String callbackUrl) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        client.a(url, requestParams, new h() {
            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                super.a(statusCode, headers, response);
                notifyCallback(response, callbackUrl);
            }

            @Override
            public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
                super.a(statusCode, headers, throwable, errorResponse);
                // On failure the callback receives null, so receivers must handle a null
                // JSONObject.
                notifyCallback(null, callbackUrl);
            }

            @Override
            public void a() {
                super.a();
            }
        });
    }

    private void notifyCallback(JSONObject response, String callbackUrl) {
        // The context must implement ClientCallback, or this throws a ClassCastException when a
        // response arrives.
        callback = (ClientCallback) context;
        callback.onResult(response, callbackUrl);
    }

    public interface ClientCallback {
        void onResult(JSONObject jsonObject, String endpoint);
    }
}
