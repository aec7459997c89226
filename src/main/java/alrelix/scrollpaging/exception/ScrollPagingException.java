package alrelix.scrollpaging.exception;

import alrelix.exception.DevonException;

/**
 * Scroll paging process exception.<br>
 * <br>
 * Paging process management uses {@link #ScrollPagingException(String, String)} along with an error
 * code and cause message, while {@link #ScrollPagingException(String)} is used for collating
 * messages defined in the messages.properties file in background processing. <br>
 * 스크롤 페이징 처리 중에 발생하는 예외.<br>
 * <br>
 * 페이징 처리에서는 원인이 되는 메시지와 에러코드를 {@link #ScrollPagingException(String, String)}으로 사용하며,
 * {@link #ScrollPagingException(String)}는 서버 측 처리에서의 messages.properties파일에 정의되어 있는 메시지 조회용으로 사용한다.
 */

public class ScrollPagingException extends DevonException {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an instance of ScrollPagingException.
	 * 
	 * @param message
	 *            error message
	 */
	public ScrollPagingException(String message) {
		// Only the message is set here; no error code is assigned.
		super(message);
	}

	/**
	 * Creates an instance of ScrollPagingException.
	 * 
	 * @param code
	 *            exception code
	 * @param message
	 *            exception message
	 */
	public ScrollPagingException(String code, String message) {
		// The two-String form takes the code first, then the message. The message goes to the
		// superclass and the code is set afterwards.
		super(message);
		super.setCode(code);
	}

	/**
	 * Creates an instance of ScrollPagingException.
	 * 
	 * @param cause
	 *            error cause
	 */
	public ScrollPagingException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates an instance of ScrollPagingException.
	 * 
	 * @param code
	 *            exception code
	 * @param message
	 *            error message
	 * @param cause
	 *            error cause
	 */
	public ScrollPagingException(String code, String message, Throwable cause) {
		// Unlike the two-String form, the code here goes straight to the superclass constructor.
		super(code, message, cause);
	}

	/**
	 * Creates an instance of ScrollPagingException.
	 * 
	 * @param message
	 *            error message
	 * @param cause
	 *            error cause
	 */
	public ScrollPagingException(String message, Throwable cause) {
		// Passing a bare null as the second argument will not compile, because this and the
		// (String, String) constructor both match.
		super(message, cause);
	}

}
