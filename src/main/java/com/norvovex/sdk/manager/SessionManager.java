/*
 * Tracks foreground sessions from lifecycle callbacks and tells registered SessionListeners when a
 * session starts and ends. onStart starts a session when IDLE. On return from BACKGROUND it
 * resumes the session, or, if the time since the last stop or activity has reached
 * sessionTimeoutMs, it ends the session and starts a new one. onStop moves an ACTIVE session to
 * BACKGROUND and posts timeoutChecker after the timeout. While a session is active,
 * heartbeatRunnable is posted on the main-looper Handler. Session id, start, end and last-active
 * times are mirrored in SPUtil storage and removed when a session ends.
 */
package com.norvovex.sdk.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.StringDecoder;
import app.executor.LogLevel;
import app.executor.SdkLogger;
import com.norvovex.sdk.utils.SPUtil;

import java.util.ArrayList;
import java.util.UUID;

public class SessionManager implements DefaultLifecycleObserver {

    public static final String TAG = StringDecoder.decrypt("", "");
    public static final String KEY_SESSION_ID = StringDecoder.decrypt("", "");
    public static final String KEY_SESSION_START = StringDecoder.decrypt("", "");
    public static final String KEY_SESSION_END = StringDecoder.decrypt("", "");
    public static final String KEY_LAST_ACTIVE = StringDecoder.decrypt("", "");

    public static volatile SessionManager instance;

    public boolean isStarted = false;
    public String sessionId;
    /**
     * ACTIVE is set by startSession or a resume in onStart, BACKGROUND only by onStop from ACTIVE,
     * and IDLE by endSession.
     */
    public SessionState state = SessionState.IDLE;
    public long sessionStartMs;
    /**
     * Time of the last onStop, or 0 when in foreground or no session exists. The elapsed-time
     * checks treat 0 as unknown.
     */
    public long lastStopMs;
    /**
     * Set by saveLastActive and onStop. Together with lastStopMs it decides when a backgrounded
     * session counts as stopped.
     */
    public long lastActiveMs;
    public long sessionTimeoutMs = 30 * 60 * 1000L; // 30分钟超时

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<HFSdkCallbacks.SessionListener> listeners = new ArrayList<>();
    /**
     * Posted by onStop after sessionTimeoutMs and removed at the start of onStart, so returning to
     * foreground before the timeout cancels it.
     */
    public final SessionReporter timeoutChecker = new SessionReporter(this);
    public final SessionHeartbeat heartbeatRunnable = new SessionHeartbeat(this);

    private SessionManager() {}

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    public final void addSessionListener(HFSdkCallbacks.SessionListener listener) {
        synchronized (listeners) {
            // A null listener is ignored silently. A listener already in the list by equals is not
            // added again; only the size is logged.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + listeners.size());
            } else if (listener != null) {
                SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + listeners.size());
            }
        }
    }

    public final void saveLastActive() {
        lastActiveMs = System.currentTimeMillis();
        SPUtil.putLong(SPUtil.buildStorageKey(KEY_LAST_ACTIVE), lastActiveMs);
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId + StringDecoder.decrypt("", "") + lastActiveMs);
    }

    public final void scheduleHeartbeat() {
        mainHandler.removeCallbacks(heartbeatRunnable);
        // The delay is half the timeout, clamped to 1–30 s. The default 1,800,000 ms gives
        // 900,000, capped to 30,000 ms; a 1,500 ms timeout gives 750, raised to 1,000 ms. Removing
        // the pending post first keeps repeated calls from stacking heartbeats.
        mainHandler.postDelayed(heartbeatRunnable, Math.max(1000L, Math.min(30000L, sessionTimeoutMs / 2)));
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId + StringDecoder.decrypt("", "") + Math.max(1000L, Math.min(30000L, sessionTimeoutMs / 2)));
    }

    public final void startSession() {
        state = SessionState.ACTIVE;

        sessionId = UUID.randomUUID().toString().replace(StringDecoder.decrypt("", ""), "");
        sessionStartMs = System.currentTimeMillis();
        // Stop and activity times from an earlier session are cleared so they are not compared
        // against the new start. saveLastActive below sets lastActiveMs to now.
        lastStopMs = 0;
        lastActiveMs = 0;

        SPUtil.remove(SPUtil.buildStorageKey(KEY_SESSION_END));

        if (sessionId != null) {
            SPUtil.putString(SPUtil.buildStorageKey(KEY_SESSION_ID), sessionId);
            SPUtil.putLong(SPUtil.buildStorageKey(KEY_SESSION_START), sessionStartMs);
            saveLastActive();
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId + StringDecoder.decrypt("", "") + sessionStartMs);
        }
        scheduleHeartbeat();

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId + StringDecoder.decrypt("", "") + sessionStartMs + StringDecoder.decrypt("", "") + sessionTimeoutMs);

        // Listeners are copied under the lock and called outside it, so a callback can add
        // listeners without a ConcurrentModificationException. A listener that throws is logged,
        // and the rest still run.
        ArrayList<HFSdkCallbacks.SessionListener> listenersCopy;
        synchronized (listeners) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (HFSdkCallbacks.SessionListener l : listenersCopy) {
            try {
                l.onSessionStart(sessionId);
            } catch (Exception e) {
                SdkLogger.logError(TAG, StringDecoder.decrypt("", ""), e);
            }
        }
    }

    /**
     * Synchronized on the instance, the same lock onStart and onStop take, so calling it from
     * onStart's locked block re-enters rather than deadlocks.
     */
    public final synchronized void endSession() {
        // With no session this is a logged no-op, so a repeated call does not notify listeners
        // twice.
        if (state == SessionState.IDLE && sessionId == null) {
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
            return;
        }

        final long duration;
        if (sessionStartMs <= 0) {
            duration = 0;
        } else {
            long referenceTime = System.currentTimeMillis();
            // In background the session ends at the last known activity, not now
            if (state == SessionState.BACKGROUND) {
                // In BACKGROUND the end time is the later of lastStopMs and lastActiveMs, each
                // used only if not before sessionStartMs. For example, start 1,000, stop 5,000 and
                // active 6,000 give a reference of 6,000 and a duration of 5,000. If neither
                // qualifies, the current time is used.
                long resolvedLastStopMs = lastStopMs;
                if (resolvedLastStopMs < sessionStartMs || sessionStartMs <= 0) {
                    resolvedLastStopMs = 0;
                }
                if (lastActiveMs >= sessionStartMs && sessionStartMs > 0) {
                    resolvedLastStopMs = Math.max(resolvedLastStopMs, lastActiveMs);
                }
                if (resolvedLastStopMs > 0) {
                    referenceTime = resolvedLastStopMs;
                }
            }
            // Clamping to 0 keeps a backwards wall-clock step from producing a negative duration.
            duration = Math.max(referenceTime - sessionStartMs, 0);
        }

        // The id and state are captured before the reset, so the log and onSessionEnd report the
        // session that ended.
        final String endedSessionId = sessionId;
        final SessionState endedFromState = state;

        state = SessionState.IDLE;

        sessionId = null;
        sessionStartMs = 0;
        lastStopMs = 0;
        lastActiveMs = 0;

        mainHandler.removeCallbacks(heartbeatRunnable);

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + endedSessionId);

        SPUtil.remove(SPUtil.buildStorageKey(KEY_SESSION_ID));
        SPUtil.remove(SPUtil.buildStorageKey(KEY_SESSION_START));
        SPUtil.remove(SPUtil.buildStorageKey(KEY_SESSION_END));
        SPUtil.remove(SPUtil.buildStorageKey(KEY_LAST_ACTIVE));

        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", ""));
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + endedSessionId + StringDecoder.decrypt("", "") + endedFromState + StringDecoder.decrypt("", "") + duration);

        ArrayList<HFSdkCallbacks.SessionListener> listenersCopy;
        synchronized (listeners) {
            listenersCopy = new ArrayList<>(listeners);
        }
        for (HFSdkCallbacks.SessionListener l : listenersCopy) {
            try {
                l.onSessionEnd(endedSessionId, duration);
            } catch (Exception e) {
                SdkLogger.logError(TAG, StringDecoder.decrypt("", ""), e);
            }
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + state + StringDecoder.decrypt("", "") + sessionId);
        // trackRetention runs on every onStart, before the session lock and regardless of state.
        AttributionTracker.getInstance().trackRetention();

        synchronized (this) {
            mainHandler.removeCallbacks(timeoutChecker);
            SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + state + StringDecoder.decrypt("", "") + sessionId);
            if (state == SessionState.IDLE) {
                startSession();
            } else if (state == SessionState.BACKGROUND) {
                long currentTime = System.currentTimeMillis();
                // Same resolution as in endSession. When no valid time remains, the elapsed time
                // is 0 and the session resumes. For example, a stop 31 minutes ago with the
                // default 30-minute timeout gives an elapsed time at or above the timeout, so a
                // new session starts.
                long resolvedLastStopMs = lastStopMs;
                if (resolvedLastStopMs < sessionStartMs || sessionStartMs <= 0) {
                    resolvedLastStopMs = 0;
                }
                if (lastActiveMs >= sessionStartMs && sessionStartMs > 0) {
                    resolvedLastStopMs = Math.max(resolvedLastStopMs, lastActiveMs);
                }
                long elapsedTime = resolvedLastStopMs > 0 ? currentTime - resolvedLastStopMs : 0;
                // Start a new session if the app stayed in background past the timeout, else resume
                if (elapsedTime >= sessionTimeoutMs) {
                    SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + elapsedTime);
                    // endSession resets to IDLE and clears the id, so startSession creates a fresh
                    // id. Both run under the lock onStart already holds.
                    endSession();
                    startSession();
                } else {
                    // A resume keeps sessionId and sessionStartMs, so the session's duration
                    // includes the time spent in background.
                    state = SessionState.ACTIVE;
                    lastStopMs = 0;
                    SPUtil.remove(SPUtil.buildStorageKey(KEY_SESSION_END));
                    saveLastActive();
                    scheduleHeartbeat();
                    SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId + StringDecoder.decrypt("", "") + (sessionId != null && sessionStartMs > 0 ? System.currentTimeMillis() - sessionStartMs : 0) + StringDecoder.decrypt("", ""));
                }
            }
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + state + StringDecoder.decrypt("", "") + sessionId);
        synchronized (this) {
            // Only an ACTIVE session is backgrounded. A repeated onStop, or one with no session,
            // only logs.
            if (state == SessionState.ACTIVE) {
                state = SessionState.BACKGROUND;
                lastStopMs = System.currentTimeMillis();
                lastActiveMs = lastStopMs;

                SPUtil.putLong(SPUtil.buildStorageKey(KEY_LAST_ACTIVE), lastStopMs);
                SPUtil.putLong(SPUtil.buildStorageKey(KEY_SESSION_END), lastStopMs);

                mainHandler.removeCallbacks(heartbeatRunnable);
                SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId);
                // The heartbeat was removed above, and timeoutChecker waits the full
                // sessionTimeoutMs. onStart removes it when the app returns.
                mainHandler.postDelayed(timeoutChecker, sessionTimeoutMs);
                SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + sessionId + StringDecoder.decrypt("", "") + lastStopMs + StringDecoder.decrypt("", "") + sessionTimeoutMs);
            } else {
                SdkLogger.log(LogLevel.DEBUG, TAG, StringDecoder.decrypt("", "") + state + StringDecoder.decrypt("", "") + sessionId);
            }
        }
    }

}
