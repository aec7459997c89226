/*
 * Tells MyBatis to wrap result objects in a FastBeanWrapper unless they are a Map or Collection;
 * for those it answers false, so MyBatis uses its own wrappers.
 */
package alrelix.dataaccess.mybatis.reflection.wrapper;

import java.util.Collection;
import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.wrapper.ObjectWrapper;
import org.apache.ibatis.reflection.wrapper.ObjectWrapperFactory;

public class FastObjectWrapperFactory implements ObjectWrapperFactory {

  @Override
  public boolean hasWrapperFor(Object object) {
    if (object instanceof Map) {
      return false;
    }
    if (object instanceof Collection) {
      return false;
    }
    // Null also reaches here, since instanceof is false for null.
    return true;
  }

  @Override
  public ObjectWrapper getWrapperFor(MetaObject metaObject, Object object) {
    return new FastBeanWrapper(metaObject, object);
  }
}
