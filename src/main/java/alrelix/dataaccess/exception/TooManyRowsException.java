/*
 * Subclass of CommonDaoException that adds no state of its own; its constructors pass a message, a
 * cause or a code to the parent.
 */
package alrelix.dataaccess.exception;

public class TooManyRowsException extends CommonDaoException {
    private static final long serialVersionUID = 1L;

    public TooManyRowsException(String msg) {
        super(msg);
    }

    public TooManyRowsException(String code, String msg) {
        super(msg);
        // The code is set through the inherited setter after the message-only parent constructor
        // runs.
        super.setCode(code);
    }

    public TooManyRowsException(Throwable e) {
        super(e);
    }

    public TooManyRowsException(String code, String msg, Throwable e) {
        super(code, msg, e);
    }

    public TooManyRowsException(String msg, Throwable e) {
        super(msg, e);
    }
}
