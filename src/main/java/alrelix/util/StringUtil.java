/*
 * Upper-cases only the first character, so deptNo gives DeptNo; null and empty come back
 * unchanged.
 */
package alrelix.util;

public class StringUtil {

    public static String toUpperCaseFirstLetter(String value) {
        if (NullUtil.isNone(value)) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
}
