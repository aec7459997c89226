package alrelix.dataaccess.mybatis.reflection;

/**
 * <p>
 *   Class 단위로 FastReflector 를 생성 및 저장해두고 재사용하는 구조의 Factory 객체
 * </p>
 *
 */
public interface FastReflectorFactory {

  /**
   * @return true if cache is enabled, false otherwise
   */
  boolean isClassCacheEnabled();

  /**
   * Sets the state of use cache.
   *
   * @param classCacheEnabled
   *            true - enables use cache false - disables use cache
   */
  void setClassCacheEnabled(boolean classCacheEnabled);

  /**
   * Finds and returns the reflector for the given class, creates it if it is
   * not cached.
   *
   * @param type
   *            the class to look for
   * @return the found or created reflector
   */
  FastReflector findForClass(Class<?> type);

}
