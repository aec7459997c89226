/*
 * Data-access exception with no state of its own. Each constructor forwards to DevonException, and
 * the code-and-message form sets the code after construction through setCode.
 */
package alrelix.dataaccess.exception;

import alrelix.exception.DevonException;

public class CommonDaoException extends DevonException {
    private static final long serialVersionUID = 1L;

    public CommonDaoException(String msg) {
        super(msg);
    }

    /**
     * Leaves the cause unset, unlike the three-argument form, which passes code, message and cause
     * together.
     */
    public CommonDaoException(String code, String msg) {
        super(msg);
        super.setCode(code);
    }

    public CommonDaoException(Throwable e) {
        super(e);
    }

    public CommonDaoException(String msg, Throwable e) {
        super(msg, e);
    }

    public CommonDaoException(String code, String msg, Throwable e) {
        super(code, msg, e);
    }
}
