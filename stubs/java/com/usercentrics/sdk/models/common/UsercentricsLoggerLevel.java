// Stand-in for the Usercentrics consent platform (a remote consent service, not rebuilt).
package com.usercentrics.sdk.models.common;

public enum UsercentricsLoggerLevel { NONE, ERROR, WARNING, DEBUG }
