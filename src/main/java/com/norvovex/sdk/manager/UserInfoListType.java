/*
 * Captures the type ArrayList<UserInfo> for Gson when restoring the stored user list.
 */
package com.norvovex.sdk.manager;

import com.google.gson.reflect.TypeToken;
import com.norvovex.sdk.data.UserInfo;

import java.util.ArrayList;

class UserInfoListType extends TypeToken<ArrayList<UserInfo>> {
    public UserInfoListType() {}
}
