/*
 * Captures the type ArrayList<String> for Gson when restoring the stored user id list.
 */
package com.norvovex.sdk.manager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListType extends TypeToken<ArrayList<String>> {
    public StringListType() {}
}
