/*
 * Callback that maps a RuntimeException to a CommonDaoException.
 */
package alrelix.dataaccess.exception;

public interface ExceptionWrapper {
    CommonDaoException execute(RuntimeException e);
}
