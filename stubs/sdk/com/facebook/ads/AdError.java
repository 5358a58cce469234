// Stand-in for Facebook Audience Network (a service that is not rebuilt): the "no ad" error.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
