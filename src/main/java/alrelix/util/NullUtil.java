/*
 * Null-and-empty checks for strings and collections. A string of spaces counts as present, so
 * isNone(" ") is false.
 */
package alrelix.util;

import java.util.Collection;

public class NullUtil {

    /**
     * True for null or "". Callers trim for themselves.
     */
    public static boolean isNone(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True for null or a collection without elements.
     */
    public static boolean isNone(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean notNone(String value) {
        return !isNone(value);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
