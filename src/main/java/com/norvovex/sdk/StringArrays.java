package com.norvovex.sdk;

/**
 * 公共字符串数组常量
 */
public abstract class StringArrays {

    /** 空字符串数组常量 */
    public static final String[] EMPTY_ARRAY = new String[]{};
}
