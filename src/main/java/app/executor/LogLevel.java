/*
 * Log levels ordered by rising severity; their priorities run from 2 for VERBOSE to 6 for ERROR,
 * so comparing getPriority values ranks levels.
 */
package app.executor;

/**
 * 日志级别，按优先级从低到高排列
 */
public enum LogLevel {
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
