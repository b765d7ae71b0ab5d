/*
 * Contract for account handling: starting a login that reports through a LoginCallback, logging
 * out, reading the current UserInfo and login state, recording a successful login, and quick
 * registration from an Activity.
 */
package com.norvovex.sdk.auth;

import android.app.Activity;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;

public interface IAuthManager {
    void login(HFSdkCallbacks.LoginCallback callback);
    void logout();
    UserInfo getCurrentUser();
    boolean isLoggedIn();
    void handleLoginSuccess(UserInfo userInfo);

    void quickRegister(Activity activity, boolean autoLogin);
}
