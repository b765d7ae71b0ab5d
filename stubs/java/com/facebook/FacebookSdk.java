// Stand-in for the Facebook SDK (an ad service, not rebuilt): holds its switches on this device.
package com.facebook;

public final class FacebookSdk {
    public static boolean debugEnabled;
    public static boolean advertiserIdCollectionEnabled = true;

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }
}
