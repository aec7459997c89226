package alrelix.paging;

import alrelix.exception.DevonException;
import alrelix.util.NullUtil;

public class PagingHelper {

    /**
     * Rejects a value that holds any character of the sieve. A null or empty value passes.
     */
    public static void checkValidSQL(String value, String sieve) {
        if (NullUtil.isNone(value)) {
            return;
        }
        for (char c : sieve.toCharArray()) {
            if (value.indexOf(c) >= 0) {
                throw new DevonException("DEOPAG001", "Paging value holds a character that is not allowed : " + c, null);
            }
        }
    }
}
