/*
 * Keeps an active session alive by saving its last-active time and then re-posting itself on the
 * session's main handler. The loop stops once the session is not ACTIVE or has no id.
 */
package com.norvovex.sdk.manager;

public final class SessionHeartbeat implements Runnable {
    public final SessionManager session;

    public SessionHeartbeat(SessionManager session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session.state == SessionState.ACTIVE && session.sessionId != null) {
            session.saveLastActive();
            // 以 sessionTimeoutMs 的一半重新调度，限制在 1 秒到 30 秒之间
            session.mainHandler.postDelayed(this,
                Math.max(1000L, Math.min(30000L, session.sessionTimeoutMs / 2L)));
        }
    }

}
