/*
 * Subclass of CommonDaoException whose constructors only forward a message, a cause or an error
 * code to the parent.
 */
package alrelix.dataaccess.exception;

public class DuplicationKeysException extends CommonDaoException {
    private static final long serialVersionUID = 1L;

    public DuplicationKeysException(String msg) {
        super(msg);
    }

    public DuplicationKeysException(String code, String msg) {
        // The parent takes only the message here, so the code is applied afterwards through the
        // inherited setter.
        super(msg);
        super.setCode(code);
    }

    public DuplicationKeysException(Throwable e) {
        super(e);
    }

    public DuplicationKeysException(String msg, Throwable e) {
        super(msg, e);
    }

    public DuplicationKeysException(String code, String msg, Throwable e) {
        super(code, msg, e);
    }
}
