// Stand-in for the StartApp SDK (a service that is not rebuilt).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
