package alrelix.scrollpaging.util;

/**
 * Converts method and column names to property names.
 */
public class ScrollPagingMethodConvert {

    /**
     * Drops a leading get, set or is and lower-cases the first letter of the rest: getDeptNo
     * gives deptNo, isUsed gives used. Other names keep their form.
     */
    public static String methodToProperty(String name) {
        if (name.startsWith("is")) {
            name = name.substring(2);
        } else if (name.startsWith("get") || name.startsWith("set")) {
            name = name.substring(3);
        }
        if (name.isEmpty()) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Gives a column name in camel case: DEPT_NO and dept_no give deptNo, ID gives id. A name
     * without underscore that starts in lower case is taken as camel case already.
     */
    public static String methodToCamel(String name) {
        if (name.indexOf('_') < 0 && !name.isEmpty() && Character.isLowerCase(name.charAt(0))) {
            return name;
        }
        StringBuilder camel = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                upper = camel.length() > 0;
            } else {
                camel.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
                upper = false;
            }
        }
        return camel.toString();
    }
}
