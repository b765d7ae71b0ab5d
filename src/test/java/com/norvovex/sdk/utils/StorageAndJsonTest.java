/*
 * Under Robolectric, checks SPUtil's Context-free storage and JsonUtil parsing of a user answer
 * from the server.
 */
package com.norvovex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvovex.sdk.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageAndJsonTest {

    @Test
    public void valuesSurviveInSharedPreferencesUnderTheSdkPrefixAndRemoveClearsThem() {
        // The prefix turns "session" into "hfsdk_session", which the last assertion confirms
        // differs from the bare key.
        String key = SPUtil.buildStorageKey("session");
        SPUtil.putLong(key, 42L);
        SPUtil.putBoolean(key + "_on", true);
        assertEquals(42L, SPUtil.getLong(key, 0L));
        SPUtil.remove(key);
        // After remove, the read falls back to the given default 0.
        assertEquals(0L, SPUtil.getLong(key, 0L));
        assertFalse(key.equals("session"));
    }

    @Test
    public void aUserAnswerFromTheServerParsesIntoUserInfo() {
        // userId arrives as a JSON string and errorCode as a number; both must land in UserInfo.
        UserInfo user = JsonUtil.fromJson("{\"errorCode\":0,\"userId\":\"100001\",\"token\":\"t\"}", UserInfo.class);
        assertEquals("100001", user.getUserId());
        assertEquals(0, user.getErrorCode());
    }
}
