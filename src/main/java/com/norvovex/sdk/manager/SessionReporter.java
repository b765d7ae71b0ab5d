/*
 * A Runnable that, when run, logs the session's state and id and then ends that session through
 * SessionManager.endSession.
 */
package com.norvovex.sdk.manager;

import com.norvovex.sdk.StringDecoder;
import app.executor.LogLevel;
import app.executor.SdkLogger;

public final class SessionReporter implements Runnable {
    public final SessionManager session;

    public SessionReporter(SessionManager session) {
        this.session = session;
    }

    @Override
    public final void run() {
        SdkLogger.log(LogLevel.INFO, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "") + session.state + StringDecoder.decrypt("", "") + session.sessionId);

        session.endSession();
    }
}
