/*
 * Builds a MyBatis Configuration with FastObjectWrapperFactory, ScrollPagingInterceptor and
 * statements loaded through a DBQueryLoader, fills an H2 table, and runs scroll paging and both
 * stream handlers against it. main calls MyBatisScrollPagingExecutor until pageNextYn is no longer
 * Y. It then streams every item once as JSON to standard output and once as xlsx to a file. The
 * tests reuse sessionFactory, createItems, Item and ItemSearch as their fixture.
 */
package alrelix.example;

import alrelix.dataaccess.mybatis.factory.DBQueryLoader;
import alrelix.dataaccess.mybatis.reflection.wrapper.FastObjectWrapperFactory;
import alrelix.dataaccess.mybatis.resultHandler.ExcelStreamResultHandler;
import alrelix.dataaccess.mybatis.resultHandler.JsonStreamResultHandler;
import alrelix.scrollpaging.executor.MyBatisScrollPagingExecutor;
import alrelix.scrollpaging.interceptor.ScrollPagingInterceptor;
import alrelix.scrollpaging.model.ScrollPagingEntity;
import alrelix.scrollpaging.model.ScrollPagingList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Pages through a table of 25 items on H2 with scroll paging, then streams the items as a JSON
 * array (printed) and as an .xlsx file written to the path given as the first argument.
 */
public class ScrollPagingExample {

    public static void main(String[] args) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive across the connections opened by
        // createItems and by the session; DATABASE_TO_LOWER=TRUE gives lower-case column names.
        DataSource dataSource = new UnpooledDataSource("org.h2.Driver",
                "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE", "sa", "");
        createItems(dataSource);
        try (SqlSession session = sessionFactory(dataSource).openSession()) {
            ItemSearch search = new ItemSearch();
            // The same search object is passed on every call, so the state the executor writes
            // back carries from one page to the next.
            search.setPageConditionKey("id");
            search.setPageCount(10);
            MyBatisScrollPagingExecutor executor = new MyBatisScrollPagingExecutor();
            ScrollPagingList<Item> page;
            do {
                // the executor writes the next page's key and pageNextYn back into search
                page = (ScrollPagingList<Item>) executor.<Item>execute(session, "item.selectItems", search);
                System.out.printf("rows %s, pageNextYn %s, pageTotalCount %d, pageConditionKey %s%n",
                        page.stream().map(Item::getName).toList(), page.getPageNextYn(),
                        page.getPageTotalCount(), page.getPageConditionKey());
            } while ("Y".equals(page.getPageNextYn()));

            MockHttpServletResponse jsonResponse = new MockHttpServletResponse();
            JsonStreamResultHandler json = new JsonStreamResultHandler(jsonResponse);
            json.startStream();
            // A fresh ItemSearch, so maxId is back at 100 and no paging state from the loop is
            // carried over.
            session.select("item.selectItems", new ItemSearch(), json);
            json.endStream();
            json.close();
            System.out.println(jsonResponse.getContentAsString());

            MockHttpServletResponse excelResponse = new MockHttpServletResponse();
            ExcelStreamResultHandler excel = new ExcelStreamResultHandler(excelResponse, "rows.xlsx");
            session.select("item.selectItems", new ItemSearch(), excel);
            excel.close();
            // args[0] is required; without it this line throws ArrayIndexOutOfBoundsException
            // after the JSON has been printed.
            Files.write(Paths.get(args[0]), excelResponse.getContentAsByteArray());
            System.out.println("written " + args[0]);
        }
    }

    /**
     * A Configuration with FastObjectWrapperFactory and the scroll paging interceptor, whose
     * statements come from item-mapper.xml through a DBQueryLoader.
     */
    public static SqlSessionFactory sessionFactory(DataSource dataSource) throws IOException {
        Configuration configuration = new Configuration(new Environment("example", new JdbcTransactionFactory(), dataSource));
        // Makes MetaObject wrap plain beans in FastBeanWrapper, which FastBeanWrapperTest asserts.
        configuration.setObjectWrapperFactory(new FastObjectWrapperFactory());
        configuration.addInterceptor(new ScrollPagingInterceptor());
        // The loader gets the configuration before it loads, so the statements of item-mapper.xml
        // are registered there; the factory is built afterwards and its sessions see them.
        DBQueryLoader loader = new ResourceQueryLoader();
        loader.setConfiguration(configuration);
        loader.onQueryInitialLoad();
        return new SqlSessionFactoryBuilder().build(configuration);
    }

    /**
     * Items 1 to 25 in groups of four: grp g0 holds 1-4, g6 holds 25. Every second item is
     * used, and every fifth has a note that starts with "=".
     */
    public static void createItems(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection()) {
            // Dropping the table first lets every test and every run start from the same 25 rows,
            // even though DB_CLOSE_DELAY keeps the database alive.
            connection.createStatement().execute("DROP TABLE IF EXISTS item");
            connection.createStatement().execute(
                    "CREATE TABLE item (id INT PRIMARY KEY, grp VARCHAR(10), name VARCHAR(40), used BOOLEAN, note VARCHAR(20))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO item VALUES (?, ?, ?, ?, ?)");
            for (int id = 1; id <= 25; id++) {
                insert.setInt(1, id);
                // Integer division groups the ids by four: ids 1 and 4 give g0, id 5 gives g1 and
                // id 25 gives g6.
                insert.setString(2, "g" + (id - 1) / 4);
                insert.setString(3, "item-" + id);
                // True for even ids, so item 1 is unused and item 2 is used.
                insert.setBoolean(4, id % 2 == 0);
                // Only multiples of five get a note, for example id 10 gives =10*2; every other
                // note stays NULL.
                insert.setString(5, id % 5 == 0 ? "=" + id + "*2" : null);
                insert.executeUpdate();
            }
            // Commits only when autocommit is off, so the rows reach the sessions opened later.
            if (!connection.getAutoCommit()) {
                connection.commit();
            }
        }
    }

    /** Loads item-mapper.xml from the class path. */
    public static class ResourceQueryLoader extends DBQueryLoader {
        @Override
        public void onQueryInitialLoad() throws IOException {
            try (InputStream in = ScrollPagingExample.class.getResourceAsStream("item-mapper.xml")) {
                // Reads the whole resource as UTF-8 text and names that encoding to parseQueryXml;
                // the resource name is resolved relative to this class's package.
                parseQueryXml(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            }
        }

        @Override
        public void onQueryRefresh(Date refreshDate) throws IOException {
            // A refresh reloads the same resource.
            onQueryInitialLoad();
        }
    }

    /** The search of selectItems: a scroll paging entity with one value of its own. */
    public static class ItemSearch extends ScrollPagingEntity {
        /**
         * Defaults to 100, above the highest id 25, so an untouched ItemSearch leaves no row out
         * by id.
         */
        private int maxId = 100;

        public int getMaxId() {
            return maxId;
        }

        public void setMaxId(int maxId) {
            this.maxId = maxId;
        }
    }

    /**
     * Bean for item rows. Its boxed types let a NULL column stay null instead of becoming zero or
     * false.
     */
    public static class Item {
        private Integer id;
        private String grp;
        private String name;
        private Boolean used;
        private String note;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getGrp() {
            return grp;
        }

        public void setGrp(String grp) {
            this.grp = grp;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getUsed() {
            return used;
        }

        public void setUsed(Boolean used) {
            this.used = used;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
