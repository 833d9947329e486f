/*
 * Static null checks that throw NullPointerException with a fixed message, optionally followed by
 * the caller's text.
 */
package rendaria;

import java.util.Objects;

public final class Preconditions {
    /**
     * The private constructor blocks instantiation.
     */
    private Preconditions() {
    }

    public static void checkNotNull(Object object) {
        Objects.requireNonNull(object, "Object can not be null");
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(StringUtils.concat("Object can not be null. ", message));
        }
    }
}
