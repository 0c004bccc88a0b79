// Stand-in for the StartApp ads SDK (not available here): one loaded ad.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
