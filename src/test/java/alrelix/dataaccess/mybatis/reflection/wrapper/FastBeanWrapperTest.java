/*
 * Checks FastBeanWrapper against the MyBatis configuration of ScrollPagingExample over H2. A
 * search bean is used as a statement parameter and rows are mapped into Item beans. A MetaObject
 * on Holder then shows that nested paths, and a public field without accessors, still behave as
 * they do in BeanWrapper.
 */
package alrelix.dataaccess.mybatis.reflection.wrapper;

import static alrelix.example.ScrollPagingExample.createItems;
import static alrelix.example.ScrollPagingExample.sessionFactory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alrelix.example.ScrollPagingExample.Item;
import alrelix.example.ScrollPagingExample.ItemSearch;

import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;

public class FastBeanWrapperTest {

    private static SqlSessionFactory factory() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
        // rows createItems inserts are still there when the session opens.
        DataSource dataSource = new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:wrapper;DB_CLOSE_DELAY=-1", "sa", "");
        createItems(dataSource);
        return sessionFactory(dataSource);
    }

    @Test
    public void readsTheParameterAndMapsRowsIntoBeans() throws Exception {
        SqlSessionFactory factory = factory();
        ItemSearch search = new ItemSearch();
        search.setMaxId(5);
        // Confirms that the configuration's wrapper factory gives the search bean a
        // FastBeanWrapper.
        assertTrue(factory.getConfiguration().newMetaObject(search).getObjectWrapper() instanceof FastBeanWrapper);

        try (SqlSession session = factory.openSession()) {
            List<Item> items = session.selectList("item.selectItems", search);
            // With maxId 5, the test expects five rows. The fifth has id 5, group g1 because
            // (5-1)/4 is 1, used false because 5 is odd, and the note =5*2 because 5 is a multiple
            // of five; id 1 has no note.
            assertEquals(5, items.size());
            Item fifth = items.get(4);
            assertEquals(Integer.valueOf(5), fifth.getId());
            assertEquals("g1", fifth.getGrp());
            assertEquals("item-5", fifth.getName());
            assertEquals(Boolean.FALSE, fifth.getUsed());
            assertEquals("=5*2", fifth.getNote());
            assertNull(items.get(0).getNote());
        }
    }

    public static class Holder {
        /**
         * Has no getter or setter, so FastReflector does not index it and MetaObject access falls
         * back to BeanWrapper.
         */
        public String field;
        private Item item = new Item();

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }
    }

    @Test
    public void nestedPathsAndFieldsWithoutAccessorKeepBeanWrapperBehaviour() throws Exception {
        Holder holder = new Holder();
        MetaObject meta = factory().getConfiguration().newMetaObject(holder);

        // item.name has a next part, so it is not plain and goes through BeanWrapper's nested
        // handling; field is plain but has no setter.
        meta.setValue("item.name", "nested");
        meta.setValue("field", "plain");

        assertEquals("nested", holder.getItem().getName());
        assertEquals("nested", meta.getValue("item.name"));
        assertEquals("plain", holder.field);
        assertEquals("plain", meta.getValue("field"));
    }
}
