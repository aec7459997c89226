/*
 * Hands out one FastReflector per class; while caching is on, each type's reflector is built on
 * its first request and kept in a concurrent map keyed by Class, and while it is off every call
 * builds a fresh one.
 */
package alrelix.dataaccess.mybatis.reflection;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Class 별 FastReflector객체를 캐싱하고 사용하는 factory class
 *
 */
public class DefaultFastReflectorFactory implements FastReflectorFactory {

  private boolean classCacheEnabled = true;

  private final ConcurrentMap<Class<?>, FastReflector> reflectorMap = new ConcurrentHashMap<Class<?>, FastReflector>();

  public boolean isClassCacheEnabled() {
    return classCacheEnabled;
  }

  public void setClassCacheEnabled(boolean classCacheEnabled) {
    this.classCacheEnabled = classCacheEnabled;
  }

  public FastReflector findForClass(Class<?> type) {
    if (classCacheEnabled) {
      FastReflector cached = reflectorMap.get(type);
      if (cached == null) {
        cached = new FastReflector(type);
        reflectorMap.put(type, cached);
      }
      return cached;
    } else {
      // Nothing is stored on this path, so reflectors built while caching is off are not in the
      // map when it is turned back on.
      return new FastReflector(type);
    }
  }
}
