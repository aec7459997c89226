package alrelix.refresh;

/**
 * Marks a bean whose settings may be refreshed at run time.
 */
public interface BeanRefreshSupport {
}
