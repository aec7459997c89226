/*
 * Tests loading mapper XML handed over as text. TextQueryLoader feeds a fixed string to
 * parseQueryXml, and each test points a loader at an H2 in-memory Configuration before it loads.
 * One test runs statements from two loaders that share one configuration; the other checks that
 * broken XML surfaces as a CommonDaoException whose message contains the XML.
 */
package alrelix.dataaccess.mybatis.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alrelix.dataaccess.exception.CommonDaoException;

import java.io.IOException;
import java.util.Date;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Test;

public class DBQueryLoaderTest {

    /**
     * Put before each mapper text so that the XML carries the mapper DTD declaration.
     */
    private static final String DOCTYPE = "<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n";

    /** Hands mapper XML text, as it would come from a database, to parseQueryXml. */
    private static class TextQueryLoader extends DBQueryLoader {
        private final String contents;

        TextQueryLoader(String contents) {
            this.contents = contents;
        }

        @Override
        public void onQueryInitialLoad() throws IOException {
            // Uses the one-argument parseQueryXml, whereas the example's ResourceQueryLoader also
            // passes an encoding.
            parseQueryXml(contents);
        }

        @Override
        public void onQueryRefresh(Date refreshDate) throws IOException {
            // A refresh parses the same text again.
            onQueryInitialLoad();
        }
    }

    private static Configuration configuration() {
        // Each test builds its own Configuration. Without DB_CLOSE_DELAY, the H2 database lives
        // only while a connection is open, which is enough for SELECTs that need no table.
        return new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:loader", "sa", "")));
    }

    @Test
    public void loadedStatementRuns() throws Exception {
        Configuration configuration = configuration();
        DBQueryLoader loader = new TextQueryLoader(DOCTYPE
                + "<mapper namespace=\"loaded\"><select id=\"sum\" parameterType=\"int\" resultType=\"int\">SELECT #{value} + 1</select></mapper>");
        // setConfiguration comes before onQueryInitialLoad, because the loaded statements are
        // added to that configuration.
        loader.setConfiguration(configuration);
        loader.onQueryInitialLoad();
        // a second loader on the same configuration adds its statements too
        DBQueryLoader more = new TextQueryLoader(DOCTYPE
                + "<mapper namespace=\"more\"><select id=\"twice\" parameterType=\"int\" resultType=\"int\">SELECT #{value} * 2</select></mapper>");
        more.setConfiguration(configuration);
        more.onQueryInitialLoad();

        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
            // loaded.sum adds one, so 41 gives 42, and more.twice doubles, so 21 gives 42; both
            // results together show that both namespaces were registered.
            assertEquals(Integer.valueOf(42), session.selectOne("loaded.sum", 41));
            assertEquals(Integer.valueOf(42), session.selectOne("more.twice", 21));
        }
    }

    @Test
    public void malformedXmlFailsShowingTheContents() {
        // The mapper breaks off inside a select element that is never closed.
        DBQueryLoader loader = new TextQueryLoader(DOCTYPE + "<mapper namespace=\"broken\"><select id=\"x\">");
        loader.setConfiguration(configuration());

        CommonDaoException e = assertThrows(CommonDaoException.class, loader::onQueryInitialLoad);
        // The message also serves as the failure text, so a failing run shows what was actually
        // reported.
        assertTrue(e.getMessage(), e.getMessage().contains("<mapper namespace=\"broken\"><select id=\"x\">"));
    }
}
