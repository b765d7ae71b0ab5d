package com.norvovex.sdk;

public final class HFSdkCallbacks$ConsentCallback$_CC {
    public static void $default$onConsentResponse(HFSdkCallbacks.ConsentCallback _this, int i) {
        _this.onSuccess(i);
    }
}
