/*
 * Subclass of CommonDaoException whose constructors only forward a message, a cause and an
 * optional code, so callers can catch it by type.
 */
package alrelix.dataaccess.exception;

public class TransactionTimeOutException extends CommonDaoException {
    private static final long serialVersionUID = 1L;

    public TransactionTimeOutException(String msg) {
        super(msg);
    }

    public TransactionTimeOutException(String code, String msg) {
        super(msg);
        // The parent is called with the message alone, so the code is assigned afterwards with
        // setCode.
        super.setCode(code);
    }

    public TransactionTimeOutException(Throwable e) {
        super(e);
    }

    public TransactionTimeOutException(String code, String msg, Throwable e) {
        super(code, msg, e);
    }

    public TransactionTimeOutException(String msg, Throwable e) {
        super(msg, e);
    }
}
