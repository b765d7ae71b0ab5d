/*
 * Keeps photo-selection callbacks keyed by request code in a concurrent map, reachable through a
 * static shared instance. Lookups and removals ignore a null code, which ConcurrentHashMap would
 * reject.
 */
package com.norvovex.sdk.manager;

import com.norvovex.sdk.HFSdkCallbacks;

import java.util.concurrent.ConcurrentHashMap;

public final class SelectPhotoCallbackRegistry {

    public final ConcurrentHashMap<String, HFSdkCallbacks.SelectPhotoCallback> selectPhotoCallbacks = new ConcurrentHashMap<>();
    public static final SelectPhotoCallbackRegistry instance = new SelectPhotoCallbackRegistry();

    public SelectPhotoCallbackRegistry() {
    }

    public final HFSdkCallbacks.SelectPhotoCallback getSelectPhotoCallback(String requestCode) {
        if (requestCode == null)
            return null;

        // Returns null when no callback is registered under this code.
        return selectPhotoCallbacks.get(requestCode);
    }

    public final void removeSelectPhotoCallback(String requestCode) {
        if (requestCode != null)
            selectPhotoCallbacks.remove(requestCode);
    }
}
