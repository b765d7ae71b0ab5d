/*
 * Holds an int. The of factory rejects negative values with IllegalArgumentException, while the
 * public constructor accepts any value.
 */
package com.norvovex.sdk.network;

import com.norvovex.sdk.StringDecoder;

/**
 * 整数包装类，{@link #of(int)} 只接受非负值
 */
public final class NonNegativeInt {

    public final int value;

    public NonNegativeInt(int value) {
        this.value = value;
    }

    public static NonNegativeInt of(int value) {
        if (value < 0) {
            throw new IllegalArgumentException(StringDecoder.decrypt("", ""));
        }
        return new NonNegativeInt(value);
    }
}
