package com.norvovex.sdk.manager;

/**
 * Session lifecycle state kept by SessionManager.
 */
public enum SessionState {
    IDLE,
    ACTIVE,
    BACKGROUND
}
