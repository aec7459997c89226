/*
 * Calls getters and setters by name through a CGLIB FastClass, so repeated property access avoids
 * plain reflective Method.invoke. forClass keeps one reflector per class in a static concurrent
 * map. Construction scans the class's public methods once and records which method name serves
 * each property as getter or setter. invokeSetter and invokeGetter resolve a FastMethod on first
 * use and cache it by method name. Any failure is logged and rethrown as DevonException.
 */
package alrelix.scrollpaging.util;

import alrelix.exception.DevonException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.reflect.FastClass;
import net.sf.cglib.reflect.FastMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fast 리플렉션 유틸 클래스
 * 
 */
public class FastConditionReflector {

    private static final Logger LOGGER = LoggerFactory.getLogger(FastConditionReflector.class);
    
    /**
     * Process-wide cache shared by all callers, keyed by the exact runtime class passed to
     * forClass.
     */
    private static final Map<Class<?>, FastConditionReflector> REFLECTOR_MAP = new ConcurrentHashMap<Class<?>, FastConditionReflector>();

    private final FastClass fClass;
    public final Map<String,String> setterMethods;
    public final Map<String,String> getterMethods;
    /**
     * Keyed by method name only, not by parameter types, so the first overload resolved for a name
     * is reused on every later call with that name.
     */
    private final Map<String, FastMethod> methodMap;

    public FastConditionReflector(Class<?> clazz) {
        this.fClass = FastClass.create(clazz);
        this.methodMap = new ConcurrentHashMap<String, FastMethod>();
        this.setterMethods = new HashMap<String, String>();
        this.getterMethods = new HashMap<String, String>();
        addGetterSetterMethods(clazz);
    }

    public static FastConditionReflector forClass(Class<?> clazz) {
        FastConditionReflector cached = REFLECTOR_MAP.get(clazz);
        if (cached == null) {
            cached = new FastConditionReflector(clazz);
            REFLECTOR_MAP.put(clazz, cached);
        }
        return cached;
    }

    /**
     * getMethods includes inherited public methods, so Object's getClass is recorded as a getter
     * too. The property name is computed for every method before the prefix tests. When two
     * methods map to the same property, the later one in the array overwrites the earlier.
     */
    private void addGetterSetterMethods(Class<?> cls) {
        Method[] methods = cls.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            String propertyName = ScrollPagingMethodConvert.methodToProperty(methodName);
            if ((methodName.startsWith("get") && methodName.length() > 3)
                    || (methodName.startsWith("is") && methodName.length() > 2)) {
                getterMethods.put(propertyName,methodName);
            } else if (methodName.startsWith("set") && methodName.length() > 3) {
                setterMethods.put(propertyName,methodName);
            }
        }
    }
    
    /**
     * Needs at least one argument. The runtime type of args[0] alone picks which setter overload
     * is bound, and that choice is then cached for the name.
     */
    public void invokeSetter(String methodName, Object target, Object[] args) throws DevonException {
        FastMethod method = methodMap.get(methodName);
        try {
            if (method == null) {
                // ArrayList binds a List parameter, BigDecimal and Long bind their own wrapper
                // types, and Integer binds primitive int. Anything else must match the parameter
                // type exactly; a subclass argument gives NoSuchMethodException, which is wrapped
                // as DevonException.
                if (args[0] instanceof ArrayList) {
                    method = fClass.getMethod(target.getClass().getMethod(methodName, List.class));
                } else if(args[0] instanceof BigDecimal) {
                    method = fClass.getMethod(target.getClass().getMethod(methodName, BigDecimal.class));
                } else if(args[0] instanceof Long) {
                    method = fClass.getMethod(target.getClass().getMethod(methodName, Long.class));
                } else if(args[0] instanceof Integer) {
                    method = fClass.getMethod(target.getClass().getMethod(methodName, int.class));
                } else {
                    method = fClass.getMethod(target.getClass().getMethod(methodName, args[0].getClass()));
                }
                methodMap.put(methodName, method);
            }
            // Exceptions thrown by the setter itself also land in the catch and are rethrown as
            // DSODAT001.
            method.invoke(target, args);
        } catch (Exception e) {
            LOGGER.error("Error occurred while invoking method : {} , target : {} , args : {} "
                    ,new Object[]{methodName, target, args[0]});
            throw new DevonException("DSODAT001", "Error occurred while invoking method : " + methodName + " , target : " + target + " , args : " + args[0], e);
        }
    }

    /**
     * Calls a no-argument method by name. A null or unknown name, such as a missing getterMethods
     * entry, fails in getMethod and surfaces as DevonException DSODAT002.
     */
    public Object invokeGetter(String methodName, Object target) throws DevonException {
        Object result = null;
        try {
            FastMethod method = methodMap.get(methodName);
            if (method == null) {
                method = fClass.getMethod(target.getClass().getMethod(methodName));
                methodMap.put(methodName, method);
            }
            result = method.invoke(target, null);
        } catch (Exception e) {
            LOGGER.error("Error occurred while invoking method : {} , target : {} "
                    ,methodName, target);
            throw new DevonException("DSODAT002", "Error occurred while invoking method : " + methodName + " , target : " + target,e);
        }
        return result;
    }
}
