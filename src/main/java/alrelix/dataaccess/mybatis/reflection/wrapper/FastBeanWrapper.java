/*
 * Speeds up MyBatis property access for a single unindexed property name. get and set go to the
 * FastReflector of the object's class when it has a matching accessor, and fall back to
 * BeanWrapper otherwise. All wrappers take their reflectors from one static factory.
 */
package alrelix.dataaccess.mybatis.reflection.wrapper;

import alrelix.dataaccess.mybatis.reflection.DefaultFastReflectorFactory;
import alrelix.dataaccess.mybatis.reflection.FastReflector;
import alrelix.dataaccess.mybatis.reflection.FastReflectorFactory;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.property.PropertyTokenizer;
import org.apache.ibatis.reflection.wrapper.BeanWrapper;

/**
 * Reads and writes plain bean properties through cglib FastMethods. Indexed and nested paths,
 * and properties that have no accessor, keep the behaviour of MyBatis's BeanWrapper.
 *
 */
public class FastBeanWrapper extends BeanWrapper {

  private static final FastReflectorFactory REFLECTOR_FACTORY = new DefaultFastReflectorFactory();

  private final Object object;
  private final FastReflector reflector;

  public FastBeanWrapper(MetaObject metaObject, Object object) {
    super(metaObject, object);
    this.object = object;
    // Resolved at construction from the runtime class of object, not its declared type.
    this.reflector = REFLECTOR_FACTORY.findForClass(object.getClass());
  }

  @Override
  public Object get(PropertyTokenizer prop) {
    // A plain name with no getter, such as a public field, still reaches BeanWrapper through
    // super.get.
    if (isPlain(prop) && reflector.hasGetter(prop.getName())) {
      return reflector.getValue(object, prop.getName());
    }
    return super.get(prop);
  }

  @Override
  public void set(PropertyTokenizer prop, Object value) {
    if (isPlain(prop) && reflector.hasSetter(prop.getName())) {
      reflector.setValue(object, prop.getName(), value);
    } else {
      super.set(prop, value);
    }
  }

  private static boolean isPlain(PropertyTokenizer prop) {
    // A path like item.name has a next part and rows[0] has an index; either one sends the call to
    // BeanWrapper.
    return !prop.hasNext() && prop.getIndex() == null;
  }
}
