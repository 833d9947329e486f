/*
 * Null guard that throws NullPointerException with a fixed message when given null and otherwise
 * does nothing.
 */
package wellatro;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class ObjectChecks {

    public static void checkNotNull(@Nullable Object object) {
        Objects.requireNonNull(object, "Object can not be null");
    }
}
