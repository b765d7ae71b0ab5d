// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
// The banner is answered at once with "accept all" and the answer is remembered.
package com.usercentrics.sdk;

import android.app.Activity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner {
    public UsercentricsBanner(Activity activity, BannerSettings settings) {
    }

    public void showFirstLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        Usercentrics.answered = true;
        callback.invoke(new UsercentricsConsentUserResponse(UsercentricsConsentUserResponse.UserInteraction.ACCEPT_ALL, new ArrayList<>()));
    }
}
