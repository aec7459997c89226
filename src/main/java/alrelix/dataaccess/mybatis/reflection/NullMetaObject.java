/*
 * Exposes one shared MetaObject created for a null object, with null factories.
 */
package alrelix.dataaccess.mybatis.reflection;

import org.apache.ibatis.reflection.MetaObject;

@Deprecated
public class NullMetaObject {
  public static final MetaObject META_OBJECT = MetaObject.forObject(null, null, null, null);
}
