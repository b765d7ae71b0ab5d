/*
 * Five consent-flow outcomes, ordinals 0 (NONE) through 4 (SERVICE_DISABLED).
 */
package consent;

/**
 * 同意流程的结果，按序号回报给游戏
 */
public enum ActionType {
    NONE,
    SUBMIT,
    EXIT,
    NOT_REQUIRED,
    SERVICE_DISABLED
}
