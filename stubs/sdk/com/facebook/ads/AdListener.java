// Stand-in for Facebook Audience Network (a service that is not rebuilt): the listener under the names the app calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
