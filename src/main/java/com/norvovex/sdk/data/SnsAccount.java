/*
 * Plain holder tying an account uid to one channel together with that channel's uid, name, email
 * and token. Field and accessor names keep their underscores. It has no logic or checks, and unset
 * fields are null.
 */
package com.norvovex.sdk.data;

public class SnsAccount {
    private String uid;
    private String channel;
    private String thirdparty_uid;
    private String thirdparty_name;
    private String thirdparty_email;
    private String thirdparty_token;

    public String getChannel() {
        return channel;
    }

    public String getThirdparty_email() {
        return thirdparty_email;
    }

    public String getThirdparty_name() {
        return thirdparty_name;
    }

    public String getThirdparty_token() {
        return thirdparty_token;
    }

    public String getThirdparty_uid() {
        return thirdparty_uid;
    }

    public String getUid() {
        return uid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setThirdparty_email(String thirdparty_email) {
        this.thirdparty_email = thirdparty_email;
    }

    public void setThirdparty_name(String thirdparty_name) {
        this.thirdparty_name = thirdparty_name;
    }

    public void setThirdparty_token(String thirdparty_token) {
        this.thirdparty_token = thirdparty_token;
    }

    public void setThirdparty_uid(String thirdparty_uid) {
        this.thirdparty_uid = thirdparty_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
