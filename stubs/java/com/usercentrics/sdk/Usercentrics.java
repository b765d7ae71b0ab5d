// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
// Ready once initialised; consent must be collected until the banner has been answered.
package com.usercentrics.sdk;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Usercentrics {
    static UsercentricsOptions options;
    static boolean answered;

    public static void initialize(Context context, UsercentricsOptions usercentricsOptions) {
        options = usercentricsOptions;
    }

    public static void isReady(Function1<UsercentricsReadyStatus, Unit> onSuccess, Function1<UsercentricsError, Unit> onFailure) {
        if (options == null) {
            onFailure.invoke(new UsercentricsError("Usercentrics is not initialized"));
        } else {
            onSuccess.invoke(new UsercentricsReadyStatus(!answered, new ArrayList<>()));
        }
    }
}
