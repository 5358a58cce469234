// Stand-in for Facebook Audience Network (a service that is not rebuilt): the banner size the app names.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
