/*
 * Unchecked exception with a mutable error code. Only the three-argument constructor and setCode
 * set the code, so with the other constructors getCode returns null until setCode is called.
 */
package alrelix.exception;

/**
 * Unchecked exception of the library, carrying an optional error code.
 */
public class DevonException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String code;

    public DevonException(String message) {
        super(message);
    }

    public DevonException(Throwable cause) {
        super(cause);
    }

    public DevonException(String message, Throwable cause) {
        super(message, cause);
    }

    public DevonException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
