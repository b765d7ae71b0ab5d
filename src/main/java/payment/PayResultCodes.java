/*
 * Payment result codes 0 to 4, each equal to its constant's ordinal, with a lookup from code to
 * constant.
 */
package payment;

/**
 * 支付结果码，声明顺序即 GooglePaymentService.callbackHandler 的分发顺序
 */
public enum PayResultCodes {
    LAUNCHED(0),
    SUCCESS(1),
    CANCELED(2),
    FAILED(3),
    PENDING(4);

    private final int code;

    PayResultCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over the five constants; an unknown code such as 7 returns null, so callers
     * must check for null.
     */
    public static PayResultCodes fromCode(int code) {
        for (PayResultCodes value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
