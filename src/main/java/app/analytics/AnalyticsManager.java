/*
 * Keeps one shared list of analytics services and forwards events to them. getInstance lazily
 * builds the single manager. registerService initializes each service and keeps it only if it then
 * reports enabled. trackEvent sends an event to every kept service in registration order, while
 * trackEventByType sends it to the first service of a matching type, or to all of them when no
 * specific type is given. An exception from one service is logged and does not stop the call.
 */
package app.analytics;

import com.norvovex.sdk.analytics.IAnalyticsService;
import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class AnalyticsManager {
    /**
     * Volatile so a thread that sees a non-null value without taking the lock also sees a fully
     * constructed manager.
     */
    public static volatile AnalyticsManager instance;
    public static final String tag = StringDecoder.decrypt("", "");
    public final ArrayList<IAnalyticsService> services = new ArrayList<>();

    public static AnalyticsManager getInstance() {
        if (AnalyticsManager.instance == null) {
            synchronized (AnalyticsManager.class) {
                // The second check inside the lock stops two racing threads from each creating a
                // manager.
                if (AnalyticsManager.instance == null) {
                    AnalyticsManager.instance = new AnalyticsManager();
                }
            }
        }
        return AnalyticsManager.instance;
    }

    public final void registerService(IAnalyticsService service) {
        // Null is ignored. A service that is disabled after initialize stays initialized but never
        // receives events, and registering the same service twice makes it receive each event
        // twice.
        if (service != null) {
            service.initialize();
            if (service.isEnabled()) {
                this.services.add(service);
                SdkLogger.log(
                        LogLevel.INFO,
                        AnalyticsManager.tag,
                        StringDecoder.decrypt("", "") + service.getClass().getSimpleName()
                );
            }
        }
    }

    public final void trackEvent(String eventName, Map<String, Object> params) {
        // A null name is logged as an error and no service is called; null params are passed
        // through unchanged.
        if (eventName == null) {
            SdkLogger.log(LogLevel.ERROR, AnalyticsManager.tag, StringDecoder.decrypt("", ""));
            return;
        }
        ArrayList<IAnalyticsService> services = this.services;
        int size = services.size();
        int index = 0;
        while (index < size) {
            IAnalyticsService listener = services.get(index);
            index++;
            // The per-service catch keeps later services running: with three services where the
            // second throws, the first and third still get the event.
            try {
                listener.trackEvent(eventName, params);
            } catch (Exception exception) {
                SdkLogger.log(
                        LogLevel.ERROR,
                        AnalyticsManager.tag,
                        ExceptionTextBuilder.appendMessage(
                                exception,
                                new StringBuilder()
                                        .append(StringDecoder.decrypt("", ""))
                                        .append(listener.getClass().getSimpleName())
                                        .append(StringDecoder.decrypt("", ""))
                        )
                );
            }
        }
    }

    public final void trackEventByType(AnalyticsType analyticsType, String eventName, HashMap<String, Object> params) {
        // Null and UNKNOWN both mean no specific target, so the event goes to all services.
        if (analyticsType == null || analyticsType == AnalyticsType.UNKNOWN) {
            trackEvent(eventName, params);
            return;
        }
        // First registered service whose type matches the requested one
        IAnalyticsService target = null;
        ArrayList<IAnalyticsService> services = this.services;
        int size = services.size();
        for (int index = 0; index < size; index++) {
            IAnalyticsService analyticsService = services.get(index);
            if (analyticsService.getType() == analyticsType) {
                target = analyticsService;
                // Only the first match is used; later services of the same type get nothing.
                break;
            }
        }
        if (target != null) {
            try {
                target.trackEvent(eventName, params);
                return;
            } catch (Exception e) {
                SdkLogger.log(
                        LogLevel.ERROR,
                        tag,
                        ExceptionTextBuilder.appendMessage(
                                e,
                                new StringBuilder()
                                        .append(StringDecoder.decrypt("", ""))
                                        .append(target.getClass().getSimpleName())
                                        .append(StringDecoder.decrypt("", ""))
                        )
                );
                // A failing target is not replaced by another service of the same type.
                return;
            }
        }
        // Reached only when no kept service has the requested type; the type is appended to the
        // warning.
        SdkLogger.log(
                LogLevel.WARN,
                tag,
                StringDecoder.decrypt("", "") + analyticsType
        );
    }
}
