/*
 * Holds a user account record as plain fields with getters and setters, plus two derived values.
 * getUserStatus combines the raw status with whether the third-party account array has a usable
 * first element, giving a code from 0 to 3. getShowName uses that code to choose a display name:
 * one built from the user ID, one built from the first third-party account's channel and name, or
 * the email. Both methods read the current field values on each call, so setStatus and setThird
 * change their results.
 */
package com.norvovex.sdk.data;

import app.executor.StringUtil;

import auth.MessageBuilder;

import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;

public class UserInfo {
    private String email;
    private int errorCode;
    private String errorMessage;
    private int formalBind;
    private String loginName;
    private String resetPwdToken;
    private String sign;
    private int status;
    /**
     * Only element 0 is read here. A null array, an empty array or a null first element all count
     * as having no third-party account.
     */
    private SnsAccount[] third;
    private String token;
    private String tokenExpire;
    private int tpOpen = 0;
    private String userId;

    private boolean hasThirdPartyAccount() {
        return this.third != null && this.third.length > 0 && this.third[0] != null;
    }

    @Deprecated
    public int getBindStatus() {
        return getUserStatus();
    }

    public String getEmail() {
        return this.email;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getFormalBind() {
        return this.formalBind;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public String getResetPwdToken() {
        return this.resetPwdToken;
    }

    public String getSign() {
        return this.sign;
    }

    public int getStatus() {
        return this.status;
    }

    public SnsAccount[] getThird() {
        return this.third;
    }

    public String getToken() {
        return this.token;
    }

    public String getTokenExpire() {
        return this.tokenExpire;
    }

    public int getTpOpen() {
        return this.tpOpen;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * 根据原始状态和是否存在第三方账号计算用户状态（0、1、2、3）
     */
    public int getUserStatus() {
        // Mapping by raw status: 0 and any unlisted value give 0, and 3 gives 3. Status 1 gives 1
        // with a third-party account and 0 without one; status 2 gives 2 with one and 3 without.
        // For example, status 2 with third set to an empty array yields 3, and status 1 with a
        // null array yields 0.
        if (this.status == 0) {
            return 0;
        }
        if (this.status == 2) {
            if (hasThirdPartyAccount()) {
                return 2;
            }
            return 3;
        } else if (this.status == 1) {
            if (hasThirdPartyAccount()) {
                return 1;
            }
            return 0;
        } else if (this.status == 3) {
            return 3;
        } else {
            return 0;
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFormalBind(int formalBind) {
        this.formalBind = formalBind;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setResetPwdToken(String resetPwdToken) {
        this.resetPwdToken = resetPwdToken;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThird(SnsAccount[] third) {
        this.third = third;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpire(String tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public void setTpOpen(int tpOpen) {
        this.tpOpen = tpOpen;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 按用户状态返回展示名称：状态0基于用户ID，第三方账号按渠道拼接名称，否则返回邮箱
     */
    public String getShowName() {
        // Codes 1 and 2 come back only when hasThirdPartyAccount held, so the third[0] reads below
        // cannot hit a null array or a null first element.
        String showName = "";
        int userStatus = getUserStatus();
        if (userStatus == 0) {
            // Status 0 derives the name from userId alone; email and third are not consulted.
            return MessageBuilder.buildMessage("", "", new StringBuilder().append(this.userId));
        }
        if (userStatus == 1) {
            // A blank third-party name returns the email before the channel is examined.
            if (StringUtil.isBlank(this.third[0].getThirdparty_name())) {
                return this.email;
            }
            String channelName = "";
            String channel = this.third[0].getChannel();
            String thirdparty_name = this.third[0].getThirdparty_name();
            // The channel is compared against four decoded constants in turn. The first match
            // builds the name from thirdparty_name; no match leaves channelName empty.
            if (StringDecoder.decrypt("", "").equals(channel)) {
                channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
            } else if (StringDecoder.decrypt("", "").equals(channel)) {
                channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
            } else if (StringDecoder.decrypt("", "").equals(channel)) {
                channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
            } else if (StringDecoder.decrypt("", "").equals(channel)) {
                channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
            }
            // A blank result, including the no-match case, falls back to the email.
            if (!StringUtil.isBlank(channelName)) {
                return channelName;
            }
            return this.email;
        }
        // Codes 0 and 1 have already returned, so the code here is 2 or 3, and 3 shows the email.
        if (userStatus != 2) {
            if (userStatus == 3) {
                showName = this.email;
            }
            return showName;
        }
        // Code 2 repeats the status-1 lookup on the same first account, with the same fallbacks to
        // the email for a blank name or no channel match.
        SnsAccount[] accounts = this.third;
        if (StringUtil.isBlank(accounts[0].getThirdparty_name())) {
            return this.email;
        }
        String channelName = "";
        String channel = this.third[0].getChannel();
        String thirdparty_name = this.third[0].getThirdparty_name();
        if (StringDecoder.decrypt("", "").equals(channel)) {
            channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
        } else if (StringDecoder.decrypt("", "").equals(channel)) {
            channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
        } else if (StringDecoder.decrypt("", "").equals(channel)) {
            channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
        } else if (StringDecoder.decrypt("", "").equals(channel)) {
            channelName = LogTextBuilder.appendAll("", "", new StringBuilder(), thirdparty_name);
        }
        String result = channelName;
        if (!StringUtil.isBlank(channelName)) {
            return result;
        }
        return this.email;
    }
}
