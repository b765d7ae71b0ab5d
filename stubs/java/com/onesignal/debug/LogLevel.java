// Stand-in for OneSignal's log levels (push service, not rebuilt).
package com.onesignal.debug;

public enum LogLevel { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }
