/*
 * Instances all behave alike: the constructor ignores its config, equals accepts any other
 * TimeoutPolicy, and hashCode and toString use fixed literals.
 */
package app.http;

import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;

import java.util.Objects;

public final class TimeoutPolicy {

    public TimeoutPolicy(TimeoutConfig config) {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || TimeoutPolicy.class != o.getClass()) {
            return false;
        }
        // No fields exist to compare, so any two instances are equal.
        TimeoutPolicy that = (TimeoutPolicy) o;
        return true;
    }

    @Override
    public final int hashCode() {
        // A hash of fixed literals is the same for every instance, as the always-true equals
        // requires.
        return Objects.hash(3, 5000, 300000L);
    }

    @Override
    public final String toString() {
        // Prints 3 and 5000 after decoded labels; 300000 appears only in the hash.
        return LogTextBuilder.appendAll("", "",
            new StringBuilder()
                .append(StringDecoder.decrypt(
                    "",
                    ""
                ))
                .append(3)
                .append(StringDecoder.decrypt(
                    "",
                    ""
                ))
                .append(5000), "");
    }
}
