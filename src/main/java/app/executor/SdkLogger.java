/*
 * Wraps android.util.Log behind a switch and a minimum level, and provides masking for log data.
 * Nothing is written until debugEnabled is set true. log builds the tag from sdkClassName and the
 * caller's class name. sanitizeJson parses text into a map for sanitizeMap, which uses
 * isSensitiveKey and maskString, and falls back to regex masking in maskSensitiveValues. logMap
 * and logError follow the same gating and tag rules.
 */
package app.executor;

import android.util.Log;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.utils.JsonUtil;

import auth.MessageBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK日志
 * 日志内容脱敏
 */
public abstract class SdkLogger {

    /**
     * SDK 类名，用于构建 TAG
     */
    public static final String sdkClassName = HFSdk.class.getName();

    /**
     * 默认日志级别
     */
    public static final LogLevel defaultLevel = LogLevel.WARN;


    /**
     * 是否启用调试日志
     */
    public static boolean debugEnabled = false;

    /**
     * 敏感字段名列表，用于日志脱敏
     */
    public static final String[] sensitiveKeys = {
        StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""),
        StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""),
        StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""), StringDecoder.decrypt("", "")
    };

    /**
     * 输出日志
     * 日志级别判断，级别不足不输出
     * TAG 统一为 sdkClassName + className
     *
     * @param level     日志级别
     * @param className 类名
     * @param msg       日志内容
     */
    public static void log(LogLevel level, String className, String msg) {
        // Three gates apply: debug output must be on, a level must be given, and its priority must
        // reach defaultLevel. Messages below WARN priority are dropped even in debug mode.
        if (!debugEnabled || level == null || level.getPriority() < defaultLevel.getPriority()) {
            return;
        }

        if (level == null) {
            return;
        }

        // A null or empty className gives the bare sdkClassName as tag. Otherwise LogTextBuilder
        // joins the two.
        String t = (className != null && !className.isEmpty())
                ? LogTextBuilder.appendAll("", "", new StringBuilder(sdkClassName), className)
                : sdkClassName;
        // A null message is logged as an empty string.
        String m  = (msg != null) ? msg : "";

        // 按枚举顺序映射到 Log 的各级别
        switch (level.ordinal()) {
            // Ordinals 0 to 4 map to verbose, debug, info, warn and error in that order, and any
            // other ordinal logs nothing. Reordering LogLevel constants shifts this mapping.
            case 0: {
                Log.v(t, m);
                break;
            }
            case 1: {
                Log.d(t, m);
                break;
            }
            case 2: {
                Log.i(t, m);
                break;
            }
            case 3: {
                Log.w(t, m);
                break;
            }
            case 4: {
                Log.e(t, m);
                break;
            }
        }
    }

    /**
     * 对字符串进行脱敏处理
     * 若需脱敏，仅显示前2位和后2位
     *
     * @param value 需要脱敏的值
     * @return 脱敏后的值
     */
    public static String maskString(String value) {
        // Null and empty input give one fixed decoded placeholder. Lengths 1 to 4 give another, so
        // short values reveal nothing.
        if (value == null || value.isEmpty()) {
            return StringDecoder.decrypt("", "");
        }
        int len = value.length();
        if (len <= 4) {
            return StringDecoder.decrypt("", "");
        }
        // Example: "abcdefgh" keeps "ab" and "gh" around a decoded filler. "abcde" hides only the
        // middle character.
        return new StringBuilder(value.substring(0, 2))
                .append(StringDecoder.decrypt("", ""))
                .append(value.substring(len - 2))
                .toString();
    }

    /**
     * 对JSON字符串进行脱敏处理
     * 若需脱敏，仅显示前2位和后2位
     *
     * @param json 需要脱敏的JSON字符串
     * @return 脱敏后的JSON字符串
     */
    public static String sanitizeJson(String json) {
        // Null or empty input comes back unchanged.
        if (json == null || json.isEmpty()) {
            return json;
        }
        // 简单解析 JSON 并脱敏
        String trimmed = json.trim();
        // Only text whose trimmed form starts with one of two decoded prefixes is parsed. Other
        // text is returned unmasked.
        if (trimmed.startsWith(StringDecoder.decrypt("", "")) || trimmed.startsWith(StringDecoder.decrypt("", ""))) {
            try {
                // Parsing uses the untrimmed json. A null map falls through and returns the
                // original text.
                Map<String, Object> map = JsonUtil.fromJson(json, Map.class);
                if (map != null) {
                    return JsonUtil.toJson(sanitizeMap(map));
                }
            } catch (Exception e) {
                // 如果无法作为Map解析，尝试基本的字符串替换
                try {
                    // If the regex fallback also throws, the original text is returned unmasked.
                    return maskSensitiveValues(json);
                } catch (Exception ex) {
                    // 忽略异常
                }
            }
        }
        return json;
    }

    /**
     * 按敏感字段名对文本做正则替换脱敏
     *
     * @param text 原文本
     * @return 脱敏后的文本
     */
    public static String maskSensitiveValues(String text) {
        // Keys are applied in array order, each replacing text in the previous result. Each key
        // joins a decoded prefix in the pattern. The masked part is maskString of a fixed decoded
        // constant, so every match gets the same replacement whatever its value.
        for (String key : sensitiveKeys) {
            text = text.replaceAll(MessageBuilder.buildMessage("", "",
                    new StringBuilder().append(StringDecoder.decrypt("", "")).append(key)),
                    StringDecoder.decrypt("", "") + key
                    + StringDecoder.decrypt("", "")
                    + maskString(StringDecoder.decrypt("", ""))
                    + StringDecoder.decrypt("", ""));
        }
        return text;
    }

    /**
     * 输出带异常的错误日志
     *
     * @param className 类名
     * @param msg       日志内容
     * @param throwable 异常
     */
    public static void logError(String className, String msg, Throwable throwable) {
        // The fixed WARN level is checked against defaultLevel. Output goes through Log.e with the
        // throwable attached, and the tag rule matches log.
        if (debugEnabled) {
            LogLevel level = LogLevel.WARN;
            if (level != null && level.getPriority() >= defaultLevel.getPriority()) {
                Log.e(className != null && !className.isEmpty()
                        ? LogTextBuilder.appendAll("", "", new StringBuilder(sdkClassName), className) : sdkClassName,
                        msg == null ? "" : msg, throwable);
            }
        }
    }

    /**
     * 输出带参数Map的日志，参数先脱敏
     *
     * @param className 类名
     * @param msg       日志内容
     * @param map       参数
     */
    public static void logMap(String className, String msg, Map<?, ?> map) {
        if (debugEnabled) {
            // The message is built only if VERBOSE's priority reaches defaultLevel, and log checks
            // that again.
            LogLevel level = LogLevel.VERBOSE;
            if (level != null && level.getPriority() >= defaultLevel.getPriority()) {
                if (map != null && !map.isEmpty()) {
                    try {
                        String json = JsonUtil.toJson(sanitizeMap(map));
                        log(level, className, StringDecoder.decrypt("", "") + msg
                                + StringDecoder.decrypt("", "") + json);
                        return;
                    } catch (Exception e) {
                        // A failure during sanitizing or serializing is reported at WARN with the
                        // exception text instead of the map.
                        String text = ExceptionTextBuilder.appendMessage(e,
                                new StringBuilder()
                                .append(StringDecoder.decrypt("", "")));
                        log(LogLevel.WARN, className, text);
                        return;
                    }
                }
                // A null or empty map logs only the message between decoded pieces.
                log(level, className, StringDecoder.decrypt("", "") + msg
                        + StringDecoder.decrypt("", ""));
            }
        }
    }

    /**
     * 对Map进行脱敏处理
     * 敏感键的值被遮蔽，其余原样保留
     *
     * @param m Map对象
     * @return 脱敏后的Map对象
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> sanitizeMap(Map<?, ?> m) {
        // The result is a new HashMap, so the caller's map is never changed. A null map gives
        // null.
        if (m == null) return null;

        HashMap<String, Object> sanitized = new HashMap<>();
        for (Map.Entry<?, ?> entry : m.entrySet()) {
            // A non-String key throws ClassCastException. sanitizeJson and logMap catch this.
            String key = (String) entry.getKey();
            Object value = entry.getValue();

            // String values of sensitive keys are masked. Any other value type, including null and
            // nested maps, becomes one fixed decoded constant. Non-sensitive entries are copied as
            // they are, and nested maps are not visited.
            if (isSensitiveKey(key)) {
                if (value instanceof String) {
                    sanitized.put(key, maskString((String) value));
                } else {
                    sanitized.put(key, StringDecoder.decrypt("", ""));
                }
            } else {
                sanitized.put(key, value);
            }
        }
        return sanitized;
    }

    /**
     * 检查键是否敏感
     *
     * @param key 键名
     * @return 如果是敏感键返回 true，否则返回 false
     */
    public static boolean isSensitiveKey(String key) {
        if (key == null) return false;
        // Matching is by substring on the lowercased key. A key is sensitive if it contains any
        // entry, and entries are compared exactly as stored.
        String lowerKey = key.toLowerCase();
        for (String sk : sensitiveKeys) {
            if (lowerKey.contains(sk)) {
                return true;
            }
        }
        return false;
    }
}
