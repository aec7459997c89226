/*
 * Builds two maps for one class, from property name to a cglib FastMethod: one for zero-argument
 * getters and one for one-argument setters, taken from the class's public methods. Getters are
 * indexed before setters because the choice among overloaded setters looks at the getter's return
 * type. getValue and setValue look the property up, invoke its FastMethod, and rethrow the invoked
 * method's own exception as a MyBatis ReflectionException.
 */
package alrelix.dataaccess.mybatis.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.reflect.FastClass;
import net.sf.cglib.reflect.FastMethod;

import org.apache.ibatis.reflection.ReflectionException;
import org.apache.ibatis.reflection.property.PropertyNamer;

/**
 * Resolves the property getters and setters of one class into cglib FastMethods.
 *
 */
public class FastReflector {

  /**
   * Keyed by the name PropertyNamer derives, so getName and isName both map to name; when both
   * exist, whichever comes later in getMethods order is kept.
   */
  private final Map<String, FastMethod> getMethods = new HashMap<String, FastMethod>();
  private final Map<String, FastMethod> setMethods = new HashMap<String, FastMethod>();

  public FastReflector(Class<?> type) {
    // FastClass indexes the public methods of type, and fastClass.getMethod then turns each
    // reflected Method into its FastMethod.
    FastClass fastClass = FastClass.create(type);
    Method[] methods = type.getMethods();
    for (Method method : methods) {
      // Void methods are skipped, so a method named like a getter that returns nothing is not
      // indexed.
      if (isAccessor(method, 0) && method.getReturnType() != void.class && PropertyNamer.isGetter(method.getName())) {
        getMethods.put(PropertyNamer.methodToProperty(method.getName()), fastClass.getMethod(method));
      }
    }
    // Of overloaded setters, the one that takes the getter's type wins.
    for (Method method : methods) {
      if (isAccessor(method, 1) && PropertyNamer.isSetter(method.getName())) {
        String property = PropertyNamer.methodToProperty(method.getName());
        // The first setter seen is kept unless a later one takes exactly the getter's type. With
        // no getter, getterType returns null, equals never matches, and the first setter stays.
        if (!setMethods.containsKey(property) || method.getParameterTypes()[0].equals(getterType(property))) {
          setMethods.put(property, fastClass.getMethod(method));
        }
      }
    }
  }

  // getClass, which FastClass does not index, stays with MyBatis's BeanWrapper
  private static boolean isAccessor(Method method, int parameterCount) {
    // Parameter count 0 selects getters and 1 selects setters; bridge methods, static methods and
    // anything declared on Object are left out.
    return method.getDeclaringClass() != Object.class && !method.isBridge() && !Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == parameterCount;
  }

  private Class<?> getterType(String property) {
    FastMethod getter = getMethods.get(property);
    return getter == null ? null : getter.getReturnType();
  }

  public boolean hasGetter(String property) {
    return getMethods.containsKey(property);
  }

  public boolean hasSetter(String property) {
    return setMethods.containsKey(property);
  }

  public Object getValue(Object target, String property) {
    try {
      // Requires hasGetter(property) to be true, since the map lookup returns null for an unknown
      // property.
      return getMethods.get(property).invoke(target, null);
    } catch (InvocationTargetException e) {
      // Unwraps the exception of the invoked getter so that it becomes both the cause and part of
      // the message.
      throw new ReflectionException("Could not get property '" + property + "' from " + target.getClass() + ".  Cause: " + e.getCause(), e.getCause());
    }
  }

  public void setValue(Object target, String property, Object value) {
    try {
      // Requires hasSetter(property) to be true; the value is passed as the single argument.
      setMethods.get(property).invoke(target, new Object[] { value });
    } catch (InvocationTargetException e) {
      throw new ReflectionException("Could not set property '" + property + "' of '" + target.getClass() + "' with value '" + value + "' Cause: " + e.getCause(), e.getCause());
    }
  }
}
