// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
package com.usercentrics.sdk;

public class BannerSettings {
}
