/*
 * Holds the SDK settings as public fields. Most fields have a getter, and setters exist only for
 * the update options, the SDK info and the SKU list. GameApplication fills it by parsing a JSON
 * settings file with Gson, so JSON keys match field names. Fields the file leaves out keep their
 * initializer values, such as afReportTimeZoneId "UTC" or the 1024 by 1024 photo limit.
 * isInitialized is the one check the class performs on its values.
 */
package com.norvovex.sdk;

import com.google.gson.annotations.SerializedName;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.data.SkuInfo;

import java.util.List;

/**
 * SDK配置，由游戏的Application读取后传给 HFSdkApplication.init
 */
public class HFSdkConfig {

    /**
     * 图片上传类型
     */
    public enum ImageUploadType {
        /**
         * getValue returns the lowercase form of each constant, e.g. AVATAR gives "avatar".
         */
        AVATAR("avatar"),
        ATTACHMENT("attachment");

        private final String value;

        ImageUploadType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 用户同意服务类型
     */
    public enum ConsentServiceType {
        /**
         * Gson reads the JSON values "usercentrics" and "custom" into these constants; any other
         * value leaves consentServiceType null.
         */
        @SerializedName("usercentrics") USERCENTRICS,
        @SerializedName("custom") CUSTOM
    }

    public String appId;
    public String appKey;
    public String googleClientId;
    public String officialUrl;
    public String privacyUrl;
    public String termsOfServiceUrl;
    public boolean gameFlag;
    public boolean enableDebugLog;
    public boolean appsFlyerEnable;
    public String appsFlyerKey;
    public String afReportTimeZoneId = "UTC";
    public boolean oneSignalEnable;
    public String oneSignalAppId;
    public boolean usercentricsEnable;
    public String cmpConfig;
    public ConsentServiceType consentServiceType;
    public boolean supportMailEnable;
    /**
     * Defaults to true, unlike the boolean flags without initializers, which stay false when the
     * settings omit them.
     */
    public boolean showAccountList = true;
    public boolean assiativeOpen;
    public boolean autoUpdateEnable;
    public boolean forceUpdateEnable;
    /**
     * Three reminders unless the settings or setAutoUpdateReminderCount change it.
     */
    public int autoUpdateReminderCount = 3;
    /**
     * Has no initializer, so it is 0 when the settings omit it.
     */
    public long sessionTimeoutMs;
    public boolean photoNeedCrop;
    public int photoMaxWidth = 1024;
    public int photoMaxHeight = 1024;
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public int photoMaxSizeBytes = 1024 * 1024;
    public int photoQuality = 80;
    public AppInfo sdkInfo;
    public List<SkuInfo> skus;

    /**
     * 初始化所需的应用 ID 与密钥都已设置
     */
    public boolean isInitialized() {
        // Both values must be non-null and non-empty; appId "a" with appKey null gives false.
        return appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    public boolean isGameFlag() {
        return gameFlag;
    }

    public boolean isEnableDebugLog() {
        return enableDebugLog;
    }

    public boolean isAppsFlyerEnable() {
        return appsFlyerEnable;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public String getAfReportTimeZoneId() {
        return afReportTimeZoneId;
    }

    public boolean isOneSignalEnable() {
        return oneSignalEnable;
    }

    public String getOneSignalAppId() {
        return oneSignalAppId;
    }

    public boolean isUsercentricsEnable() {
        return usercentricsEnable;
    }

    public String getCmpConfig() {
        return cmpConfig;
    }

    public ConsentServiceType getConsentServiceType() {
        return consentServiceType;
    }

    public boolean isSupportMailEnable() {
        return supportMailEnable;
    }

    public boolean isShowAccountList() {
        return showAccountList;
    }

    public boolean isAssiativeOpen() {
        return assiativeOpen;
    }

    public boolean isAutoUpdateEnable() {
        return autoUpdateEnable;
    }

    /**
     * Lets the update options be changed at runtime, after the settings file has been read.
     */
    public void setAutoUpdateEnable(boolean enable) {
        autoUpdateEnable = enable;
    }

    public boolean isForceUpdateEnable() {
        return forceUpdateEnable;
    }

    public void setForceUpdateEnable(boolean enable) {
        forceUpdateEnable = enable;
    }

    public int getAutoUpdateReminderCount() {
        return autoUpdateReminderCount;
    }

    public void setAutoUpdateReminderCount(int count) {
        autoUpdateReminderCount = count;
    }

    public long getSessionTimeoutMs() {
        return sessionTimeoutMs;
    }

    public boolean isPhotoNeedCrop() {
        return photoNeedCrop;
    }

    public int getPhotoMaxWidth() {
        return photoMaxWidth;
    }

    public int getPhotoMaxHeight() {
        return photoMaxHeight;
    }

    public int getPhotoMaxSizeBytes() {
        return photoMaxSizeBytes;
    }

    public int getPhotoQuality() {
        return photoQuality;
    }

    public AppInfo getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(AppInfo info) {
        sdkInfo = info;
    }

    public List<SkuInfo> getSkus() {
        return skus;
    }

    public void setSkus(List<SkuInfo> skuList) {
        skus = skuList;
    }
}
