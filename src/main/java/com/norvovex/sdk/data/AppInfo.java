/*
 * Mutable holder for app configuration and status values, each with a plain getter and setter and
 * no checks. Only googleClientId is annotated, mapping it to the JSON key google_client_id for
 * Gson; the other fields carry no annotation, so Gson's field naming policy decides their keys.
 * Unset ints read as 0 and unset strings and the array as null, except tpOpen and is_show_list,
 * which have initializers.
 */
package com.norvovex.sdk.data;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

	private int storeStatus;
	private long servertime;
	private int errorCode;
	private String errorMessage;
	private String language;
	private int enableMultiGuestAccount;
	@SerializedName("google_client_id")
	private String googleClientId;
	private String facebookAppId;
	private String captchaid;
	private String website;
	private String supportMail;
	private int[] czmethods;
	private int tpOpen = 0;
	/**
	 * Starts at 1, unlike the other int fields. The class has an implicit no-argument constructor,
	 * so Gson runs this initializer and the value stays 1 when the key is missing.
	 */
	private int is_show_list = 1;

	public int getAssativeOpen() {
		return assativeOpen;
	}

	public void setAssativeOpen(int assativeOpen) {
		this.assativeOpen = assativeOpen;
	}

	/**
	 * Declared after its accessors but behaves like the other int fields, reading 0 until it is
	 * set.
	 */
	private int assativeOpen;

	public String getCaptchaid() {
		return captchaid;
	}

	/**
	 * Returns the stored array itself, so element changes made by a caller are seen by this
	 * object. The result is null if the array was never set.
	 */
	public int[] getCzmethods() {
		return czmethods;
	}

	public int getEnableMultiGuestAccount() {
		return enableMultiGuestAccount;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public String getGoogleClientId() {
		return googleClientId;
	}

	public int getIs_show_list() {
		return is_show_list;
	}

	public String getLanguage() {
		return language;
	}

	public long getServertime() {
		return servertime;
	}

	public int getStoreStatus() {
		return storeStatus;
	}

	public String getSupportMail() {
		return supportMail;
	}

	public int getTpOpen() {
		return tpOpen;
	}

	public String getWebsite() {
		return website;
	}

	public void setCaptchaid(String captchaid) {
		this.captchaid = captchaid;
	}

	public void setCzmethods(int[] czmethods) {
		this.czmethods = czmethods;
	}

	public void setEnableMultiGuestAccount(int enableMultiGuestAccount) {
		this.enableMultiGuestAccount = enableMultiGuestAccount;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public void setGoogleClientId(String googleClientId) {
		this.googleClientId = googleClientId;
	}

	public void setIs_show_list(int is_show_list) {
		this.is_show_list = is_show_list;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	public void setStoreStatus(int storeStatus) {
		this.storeStatus = storeStatus;
	}

	public void setSupportMail(String supportMail) {
		this.supportMail = supportMail;
	}

	public void setTpOpen(int tpOpen) {
		this.tpOpen = tpOpen;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
