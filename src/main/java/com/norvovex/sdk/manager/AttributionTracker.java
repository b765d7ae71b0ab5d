/*
 * Records an install time once from attribution data and reports a retention event when the whole
 * calendar days since install, counted in a configurable time zone, equal 1, 3 or 7.
 * onAttributionData stores a first-launch time, install time, source and a state flag in
 * preferences, then calls trackRetention. trackRetention reads those values back, counts days with
 * daysBetween and passes a matching day to reportDay. reportDay sends one event to two analytics
 * channels with parameters from buildReportParams, then stores a per-day flag that makes later
 * calls for that day skip. getTimeZone turns a configured zone id into a TimeZone and falls back
 * to the default zone.
 */
package com.norvovex.sdk.manager;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.data.AttributionData;
import com.norvovex.sdk.utils.SPUtil;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.LogTextBuilder;
import auth.MessageBuilder;
import app.analytics.AnalyticsManager;
import app.analytics.AnalyticsType;
import app.executor.SdkLogger;
import app.executor.LogLevel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Tracks the days since install and reports day 1, 3 and 7 retention events.
 */
public final class AttributionTracker {

    public static volatile AttributionTracker instance;

    public static final String tag = StringDecoder.decrypt("", "");
    public static final String defaultTimeZoneId = StringDecoder.decrypt("", "");
    public static final String reportEventPrefix = StringDecoder.decrypt("", "");
    public static final String firstLaunchKey = StringDecoder.decrypt("", "");
    public static final String installTimeKey = StringDecoder.decrypt("", "");
    public static final String installSourceKey = StringDecoder.decrypt("", "");
    public static final String attributionStateKey = StringDecoder.decrypt("", "");
    public static final String eventKeyPrefix = StringDecoder.decrypt("", "");
    public static final String organicSource = StringDecoder.decrypt("", "");
    public static final String nonOrganicSource = StringDecoder.decrypt("", "");

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads from both creating one.
     */
    public static AttributionTracker getInstance() {
        if (instance == null) {
            synchronized (AttributionTracker.class) {
                if (instance == null)
                    instance = new AttributionTracker();
            }
        }
        return instance;
    }

    public static void onAttributionData(AttributionData data) {
        if (data == null)
            return;

        // Attribution state: -1 not yet received, 0 not a first launch, 1 install time recorded
        if (SPUtil.getInt(SPUtil.buildStorageKey(attributionStateKey), -1) != -1) {
            return;
        }

        // A launch that is not a first launch stores state 0, which stops this method from running
        // again and makes trackRetention return before counting days.
        if (!data.isFirstLaunch()) {
            SPUtil.putInt(SPUtil.buildStorageKey(attributionStateKey), 0);
            String text = StringDecoder.decrypt("", "");
            SdkLogger.log(LogLevel.DEBUG, tag, text);
            return;
        }

        // Keeps any first-launch time that trackRetention stored earlier; zero counts as unset.
        long firstLaunchAt = SPUtil.getLong(SPUtil.buildStorageKey(firstLaunchKey), 0);
        if (firstLaunchAt == 0) {
            firstLaunchAt = System.currentTimeMillis();
            SPUtil.putLong(SPUtil.buildStorageKey(firstLaunchKey), firstLaunchAt);
        }

        long installTimeMs = data.getInstallTimeMs();
        String source = organicSource;
        // A positive install time from the data replaces the local first-launch time and keeps
        // organicSource; zero or negative keeps the local time and switches to nonOrganicSource.
        if (installTimeMs > 0) {
            firstLaunchAt = installTimeMs;
        } else {
            source = nonOrganicSource;
        }
        SPUtil.putLong(SPUtil.buildStorageKey(installTimeKey), firstLaunchAt);
        SPUtil.putString(SPUtil.buildStorageKey(installSourceKey), source);
        // State 1 is written after install time and source, and trackRetention only counts days in
        // state 1, so it reads values that are already stored.
        SPUtil.putInt(SPUtil.buildStorageKey(attributionStateKey), 1);
        SdkLogger.log(LogLevel.DEBUG, tag, LogTextBuilder.appendAll("", "", new StringBuilder()
                .append(StringDecoder.decrypt("", "")).append(firstLaunchAt), source));
        trackRetention();
    }

    /**
     * Can run before attribution arrives: it stores the first-launch time if none exists, then
     * returns until the state is 1 and a non-zero install time is stored.
     */
    public static void trackRetention() {
        long now = System.currentTimeMillis();
        if (SPUtil.getLong(SPUtil.buildStorageKey(firstLaunchKey), 0) == 0) {
            SPUtil.putLong(SPUtil.buildStorageKey(firstLaunchKey), now);
            SdkLogger.log(LogLevel.DEBUG, tag, StringDecoder.decrypt("", "") + now);
        }
        int state = SPUtil.getInt(SPUtil.buildStorageKey(attributionStateKey), -1);
        if (state == -1) {
            SdkLogger.log(LogLevel.DEBUG, tag, StringDecoder.decrypt("", ""));
            return;
        }
        if (state == 0) {
            SdkLogger.log(LogLevel.DEBUG, tag, StringDecoder.decrypt("", ""));
            return;
        }
        long installTime = SPUtil.getLong(SPUtil.buildStorageKey(installTimeKey), 0);
        if (installTime == 0) {
            return;
        }
        String zoneId = defaultTimeZoneId;
        // The configured id may still be null or blank; getTimeZone, called from daysBetween, maps
        // that to the default zone.
        if (HFSdk.getInstance().getSdkConfig() != null) {
            zoneId = HFSdk.getInstance().getSdkConfig().getAfReportTimeZoneId();
        }
        long diffDays = daysBetween(installTime, now, zoneId);
        SdkLogger.log(LogLevel.DEBUG, tag, MessageBuilder.buildMessage("", "", new StringBuilder()
                .append(StringDecoder.decrypt("", "")).append(diffDays)
                .append(StringDecoder.decrypt("", "")).append(installTime)
                .append(StringDecoder.decrypt("", "")).append(now)
                .append(StringDecoder.decrypt("", "")).append(zoneId)));
        // Only exact matches report, so a day on which this method is not called is never reported
        // later. Example: install at 23:30 on day D and now at 00:10 on day D+1 gives diffDays 1,
        // although under an hour has passed.
        if (diffDays == 1) {
            reportDay(1);
        } else if (diffDays == 3) {
            reportDay(3);
        } else if (diffDays == 7) {
            reportDay(7);
        }
    }

    public static void reportDay(int day) {
        String reportFlagKey = SPUtil.buildStorageKey(eventKeyPrefix + day);
        // A stored flag means this day was already sent, so nothing is sent again.
        if (SPUtil.getBoolean(reportFlagKey, false)) {
            SdkLogger.log(LogLevel.DEBUG, tag, MessageBuilder.buildMessage("", "", new StringBuilder()
                    .append(StringDecoder.decrypt("", "")).append(day)));
            return;
        }
        String eventName = reportEventPrefix + day;
        try {
            HashMap<String, Object> params = buildReportParams(day);
            AnalyticsManager.getInstance().trackEventByType(AnalyticsType.APPS_FLYER, eventName, params);
            AnalyticsManager.getInstance().trackEventByType(AnalyticsType.FIREBASE, eventName, params);
            // The flag is set only after both sends return. If either send throws, the catch logs
            // the error and the flag stays unset, so a later call for the same day tries again.
            SPUtil.putBoolean(reportFlagKey, true);
            SdkLogger.log(LogLevel.DEBUG, tag, StringDecoder.decrypt("", "") + eventName);
        } catch (Exception ex) {
            SdkLogger.logError(tag, LogTextBuilder.appendAll("", "", new StringBuilder(), eventName), ex);
        }
    }

    /**
     * Reads the install time, zone and clock again instead of taking them from trackRetention. The
     * zone id is the ID of the resolved TimeZone, so an unknown configured id is reported as the
     * default zone.
     */
    public static HashMap<String, Object> buildReportParams(int day) {
        HashMap<String, Object> params = new HashMap<>();
        long now = System.currentTimeMillis();
        long installTime = SPUtil.getLong(SPUtil.buildStorageKey(installTimeKey), 0);
        String zoneId = getTimeZone(HFSdk.getInstance().getSdkConfig() != null
                ? HFSdk.getInstance().getSdkConfig().getAfReportTimeZoneId() : defaultTimeZoneId).getID();
        long diffDays = daysBetween(installTime, now, zoneId);

        params.put(StringDecoder.decrypt("", ""), day);
        params.put(StringDecoder.decrypt("", ""), diffDays);
        params.put(StringDecoder.decrypt("", ""), zoneId);
        // installTimeKey and installSourceKey serve both as storage-key bases and as parameter
        // names.
        params.put(installTimeKey, installTime);
        params.put(StringDecoder.decrypt("", ""), now);
        // An empty string is sent when no source was ever stored.
        params.put(installSourceKey, SPUtil.getString(SPUtil.buildStorageKey(installSourceKey), ""));
        return params;
    }

    /**
     * Moves both instants to local midnight in the zone and divides the gap by 86,400,000 ms.
     * Math.round absorbs the 23- or 25-hour days at daylight-saving shifts: for example, 25 h / 24
     * h = 1.04 rounds to 1. The result is negative when endAt falls on an earlier day.
     */
    public static long daysBetween(long startAt, long endAt, String zoneId) {
        TimeZone zone = getTimeZone(zoneId);
        Calendar start = Calendar.getInstance(zone);
        start.setTimeInMillis(startAt);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startMillis = start.getTimeInMillis();

        Calendar end = Calendar.getInstance(zone);
        end.setTimeInMillis(endAt);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        return Math.round((end.getTimeInMillis() - startMillis) / 86400000D);
    }

    public static TimeZone getTimeZone(String zoneId) {
        // A null or blank id goes straight to the default zone.
        if (zoneId == null || zoneId.trim().isEmpty())
            return TimeZone.getTimeZone(defaultTimeZoneId);

        String normalized = zoneId.trim();
        // TimeZone.getTimeZone returns a fallback zone, not null, for an id it does not recognise,
        // so the test below compares the returned ID with the requested one.
        TimeZone tz = TimeZone.getTimeZone(normalized);
        // An unknown id falls back to the default zone
        if (StringDecoder.decrypt("", "").equals(tz.getID())
                && !StringDecoder.decrypt("", "").equals(normalized)
                && !normalized.startsWith(StringDecoder.decrypt("", ""))
                && !normalized.startsWith(StringDecoder.decrypt("", ""))) {
            SdkLogger.log(LogLevel.WARN, tag, StringDecoder.decrypt("", "") + zoneId + StringDecoder.decrypt("", "") + defaultTimeZoneId);
            return TimeZone.getTimeZone(defaultTimeZoneId);
        }
        return tz;
    }
}
