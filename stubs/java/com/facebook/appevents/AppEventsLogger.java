// Stand-in for Facebook app events (an ad service, not rebuilt): keeps logged events in memory.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> loggedEvents = new ArrayList<>();
    public static String userId;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }

    /**
     * Ignores the parameters and uploads nothing, unlike Facebook's logger, which sends the event.
     */
    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        loggedEvents.add("purchase " + amount + " " + currency.getCurrencyCode());
    }
}
