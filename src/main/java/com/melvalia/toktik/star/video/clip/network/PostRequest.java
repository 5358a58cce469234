/*
 * Wraps one AsyncHttpClient POST with a 120-second timeout. The final URL is the given base, then
 * "db_fun.", then SplashActivity.dbName. A success hands the parsed JSON to the host fragment.
 * Both failure paths hand over an empty JSONObject instead, so the caller never receives null,
 * only an object without a "success" key. The host is cast to ResultCallback when the reply
 * arrives, and the callbackUrl string comes back unchanged as the endpoint.
 */
package com.melvalia.toktik.star.video.clip.network;

import cz.msebera.android.httpclient.Header;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melvalia.toktik.star.video.clip.SplashActivity;

import org.json.JSONObject;

public class PostRequest {

    /**
     * This value is placed between the base URL and the database name when building the target
     * address.
     */
    String urlPrefix = "db_fun.";
    private Fragment host;
    private ResultCallback caller;

    public PostRequest(Fragment h) {
        host = h;
    }

    public void postRequest(String url, RequestParams requestParams, final String callbackUrl) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // 120000 ms, that is two minutes.
        client.setTimeout(120000);
        client.post(url+urlPrefix+SplashActivity.dbName, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("postRequest", "onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], response = [" + response + "]");

                Log.e("postRequest", "onSuccess: jsonobject" );
                callBack(response, callbackUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("postRequest", "onFailure() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], responseString = [" + responseString + "], throwable = [" + throwable + "]");

                // An empty object rather than null, so callers fail on the missing keys instead of
                // on a null reference.
                callBack(new JSONObject(), callbackUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-error variant reports the same empty object without logging or calling
                // super.
                callBack(new JSONObject(), callbackUrl);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void callBack(JSONObject jsonObject, String httpurl) {
        Log.e("postRequest", "callBackToCaller() called with: jsonObject = [" + jsonObject + "], httpurl = [" + httpurl + "]");
        // A host that does not implement ResultCallback throws a ClassCastException here when the
        // reply arrives.
        caller = (ResultCallback) host;
        caller.onResult(jsonObject, httpurl);

    }

    public interface ResultCallback {
        void onResult(JSONObject jsonObject, String endpoint);
    }
}
