/*
 * Sends a form POST with a fresh AsyncHttpClient and hands the JSON reply back to the Context,
 * which must implement ClientCallback, together with the callbackUrl tag that lets the receiver
 * tell requests apart. A JSON error reply arrives as null.
 */
package com.melvalia.toktik.star.video.clip.network;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ApiClient {

    private Context context;
    private ClientCallback callback;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void post(String url, RequestParams requestParams, final String callbackUrl) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.post(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                notifyCallback(response, callbackUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The receiver gets null here, so it must check for null before reading the reply.
                notifyCallback(null, callbackUrl);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void notifyCallback(JSONObject response, String callbackUrl) {
        // The Context is cast only when a reply arrives. If it does not implement ClientCallback,
        // a ClassCastException is thrown inside the response handler.
        callback = (ClientCallback) context;
        callback.onResult(response, callbackUrl);
    }

    public interface ClientCallback {
        void onResult(JSONObject jsonObject, String endpoint);
    }
}
