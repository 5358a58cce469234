// Stand-in for Facebook Audience Network (a service that is not rebuilt).
package com.facebook.ads;

public interface Ad {
}
