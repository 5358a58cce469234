/*
 * Builds the POST parameters for a category's videos and sends them through PostRequest to
 * SplashActivity.dbPath with the tag "video". The parameters are the action "getMedias", the app
 * package, the category id and the type "video". Both methods send exactly the same request, and
 * neither sends the page argument. The fragment passed in must implement
 * PostRequest.ResultCallback.
 */
package com.melvalia.toktik.star.video.clip.network;

import android.support.v4.app.Fragment;

import com.loopj.android.http.RequestParams;
import com.melvalia.toktik.star.video.clip.MainPagerActivity;
import com.melvalia.toktik.star.video.clip.SplashActivity;

public class MediaRequester {

    public void requestMedia(Fragment fragment, String pid, int page) {
        PostRequest service = new PostRequest(fragment);
        RequestParams requestParams = new RequestParams();
        requestParams.put(MainPagerActivity.idValue, "getMedias");
        requestParams.put(MainPagerActivity.testValue, SplashActivity.appPackage);
        requestParams.put(MainPagerActivity.pidValue, pid);
        requestParams.put("type","video");
        // TabFragment.onResult only parses replies tagged "video", so this tag must match it.
        service.postRequest(SplashActivity.dbPath, requestParams,"video");
    }

    public void requestMediaList(Fragment fragment, String pid, int page) {
        PostRequest service = new PostRequest(fragment);
        RequestParams requestParams = new RequestParams();
        requestParams.put(MainPagerActivity.idValue, "getMedias");
        requestParams.put(MainPagerActivity.testValue, SplashActivity.appPackage);
        requestParams.put(MainPagerActivity.pidValue, pid);
        requestParams.put("type","video");
        service.postRequest(SplashActivity.dbPath, requestParams,"video");
    }
}
