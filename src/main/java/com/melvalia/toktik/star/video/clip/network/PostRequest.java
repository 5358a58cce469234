package com.melvalia.toktik.star.video.clip.network;

import a.a.a.a.e_2;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.a.a.a.h;
import com.a.a.a.p;
import com.melvalia.toktik.star.video.clip.SplashActivity;

import org.json.JSONObject;

/**
 * Posts to the server and hands the JSON result to the owning fragment.
 */
public class PostRequest {

    String urlPrefix = "db_fun.";
    private Fragment host;
    private ResultCallback caller;

    public PostRequest(Fragment h) {
        host = h;
    }

    public void postRequest(String url, p requestParams, final String callbackUrl) {
        com.a.a.a.a_2 client = new com.a.a.a.a_2();
        // A 120000 timeout is set on this client before the request is sent.
        client.a(120000);
        // The final URL is url + "db_fun." + SplashActivity.dbName.
        client.a(url+urlPrefix+SplashActivity.dbName, requestParams, new h() {
            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                super.a(statusCode, headers, response);
                Log.e("postRequest", "onSuccess() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], response = [" + response + "]");

                Log.e("postRequest", "onSuccess: jsonobject" );
                callBack(response, callbackUrl);
            }

            @Override
            public void a(int statusCode, e_2[] headers, String responseString, Throwable throwable) {
                super.a(statusCode, headers, responseString, throwable);
                Log.e("postRequest", "onFailure() called with: statusCode = [" + statusCode + "], headers = [" + headers + "], responseString = [" + responseString + "], throwable = [" + throwable + "]");

                // Failures become an empty JSONObject rather than null. Callers see missing keys,
                // so a JSONException is thrown on the first get.
                callBack(new JSONObject(), callbackUrl);
            }

            @Override
            public void a() {
                super.a();
            }
        });
    }

    private void callBack(JSONObject jsonObject, String httpurl) {
        Log.e("postRequest", "callBackToCaller() called with: jsonObject = [" + jsonObject + "], httpurl = [" + httpurl + "]");
        // host must implement ResultCallback, or this throws a ClassCastException on the first
        // response.
        caller = (ResultCallback) host;
        caller.onResult(jsonObject, httpurl);

    }

    public interface ResultCallback {
        void onResult(JSONObject jsonObject, String endpoint);
    }
}
