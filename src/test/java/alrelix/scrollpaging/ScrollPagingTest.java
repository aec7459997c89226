/*
 * Runs the MyBatis scroll-paging executor against item tables filled by createItems, mostly
 * in-memory H2 and HSQLDB, and checks the ids on each page, the next-page flag, the condition key
 * and the total count. Tests that walk a whole table use pageThrough, which copies each returned
 * page's key, flag and total back into the search before the next call. Other tests build the
 * next-page SQL directly with the database-aware builder, or check that bad input is rejected with
 * a given error code. Each test opens its own session through open, and close releases it
 * afterwards.
 */
package alrelix.scrollpaging;

import static alrelix.example.ScrollPagingExample.createItems;
import static alrelix.example.ScrollPagingExample.sessionFactory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alrelix.example.ScrollPagingExample.Item;
import alrelix.example.ScrollPagingExample.ItemSearch;
import alrelix.exception.DevonException;
import alrelix.scrollpaging.builder.DatabaseAwareScrollPagingQueryBuilder;
import alrelix.scrollpaging.exception.ScrollPagingException;
import alrelix.scrollpaging.executor.MyBatisScrollPagingExecutor;
import alrelix.scrollpaging.model.ScrollPagingEntity;
import alrelix.scrollpaging.model.ScrollPagingList;
import alrelix.scrollpaging.model.ScrollPagingMap;
import alrelix.scrollpaging.util.ScrollPagingTransfer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.sql.DataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.session.SqlSession;
import org.junit.After;
import org.junit.Test;

public class ScrollPagingTest {

    private static final String ITEMS_SQL = "SELECT id, grp, name, used, note FROM item";

    private final MyBatisScrollPagingExecutor executor = new MyBatisScrollPagingExecutor();
    private SqlSession session;

    private static DataSource h2() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
        // closes. The unpooled source opens a new connection on each request, so without it the
        // rows from createItems would be lost. DATABASE_TO_LOWER=TRUE folds unquoted names to
        // lower case.
        return new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:paging;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE", "sa", "");
    }

    private static DataSource hsqldb() {
        return new UnpooledDataSource("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:paging", "SA", "");
    }

    private void open(DataSource dataSource) throws Exception {
        createItems(dataSource);
        session = sessionFactory(dataSource).openSession();
    }

    @After
    public void close() {
        if (session != null) {
            session.close();
        }
    }

    /**
     * Mutates and returns the given search, so it can be created inline. The page count of 10
     * splits the 25 rows into pages of 10, 10 and 5.
     */
    private static <T extends ScrollPagingEntity> T search(T search, String pageConditionKey) {
        search.setPageConditionKey(pageConditionKey);
        search.setPageCount(10);
        return search;
    }

    /**
     * Uses the execute overload without a count flag and keeps only the ids of the returned rows.
     */
    private List<Integer> page(ScrollPagingEntity search) {
        return ids(executor.execute(session, "item.selectItems", search));
    }

    /**
     * Rows are Item beans or maps, depending on the statement. A map's id is read through Number
     * because the driver may hand back Integer or Long.
     */
    private static List<Integer> ids(List<?> rows) {
        return rows.stream().map(row -> row instanceof Item ? ((Item) row).getId()
                : ((Number) ((Map<?, ?>) row).get("id")).intValue()).collect(Collectors.toList());
    }

    /**
     * Both ends are inclusive: range(1, 10) holds ten values.
     */
    private static List<Integer> range(int from, int to) {
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
    }

    /** Pages until "N", handing each page's key, pageNextYn and total back in the search. */
    private List<ScrollPagingList<Object>> pageThrough(String statement, ScrollPagingEntity search, boolean count) {
        // The do-while runs at least once. Any flag other than "Y", including null, ends the loop.
        List<ScrollPagingList<Object>> pages = new ArrayList<>();
        ScrollPagingList<Object> page;
        do {
            page = (ScrollPagingList<Object>) executor.<Object>execute(session, statement, search, count);
            pages.add(page);
            search.setPageConditionKey(page.getPageConditionKey());
            search.setPageNextYn(page.getPageNextYn());
            search.setPageTotalCount(page.getPageTotalCount());
        } while ("Y".equals(page.getPageNextYn()));
        return pages;
    }

    private static List<Integer> allIds(List<ScrollPagingList<Object>> pages) {
        return pages.stream().flatMap(page -> ids(page).stream()).collect(Collectors.toList());
    }

    @Test
    public void pagesBeansThroughTheEntityItReturns() throws Exception {
        open(h2());
        ItemSearch search = search(new ItemSearch(), "id");

        // The explicit type argument together with the cast lets the rows be read as Item.
        ScrollPagingList<Item> first = (ScrollPagingList<Item>) executor.<Item>execute(session, "item.selectItems", search);
        assertEquals(range(1, 10), ids(first));
        assertEquals("Y", first.getPageNextYn());
        assertEquals(25, first.getPageTotalCount());
        // The key names the first row of the next page, id 11. The executor also writes it into
        // the search, so page(search) can continue without copying it.
        assertEquals("id=11", first.getPageConditionKey());
        assertEquals("id=11", search.getPageConditionKey());

        assertEquals(range(11, 20), page(search));
        assertEquals(range(21, 25), page(search));
        // After the third page the flag stays "N" on the search, and the next test step relies on
        // this.
        assertEquals("N", search.getPageNextYn());
        assertEquals(25, search.getPageTotalCount());

        // with "N" no query runs: the table is gone and the result is empty
        session.getConnection().createStatement().execute("DROP TABLE item");
        // The search still carries "N" from the last page.
        ScrollPagingList<Item> last = (ScrollPagingList<Item>) executor.<Item>execute(session, "item.selectItems", search);
        assertTrue(last.isEmpty());
        assertEquals("N", last.getPageNextYn());
    }

    @Test
    public void pagesMapsWithTheKeyThatTransferForMapBuilds() throws Exception {
        open(h2());
        ScrollPagingMap search = search(new ScrollPagingMap(), "ID");
        // The map search carries the filter value through getMap next to the paging fields.
        search.getMap().put("name", "item-%");

        List<ScrollPagingList<Object>> pages = pageThrough("item.selectItemMaps", search, true);

        assertEquals(range(1, 25), allIds(pages));
        // The key keeps the name as given, upper-case "ID", followed by the next page's first id.
        assertEquals(Arrays.asList("ID=11", "ID=21"),
                Arrays.asList(pages.get(0).getPageConditionKey(), pages.get(1).getPageConditionKey()));
        assertEquals(25, pages.get(2).getPageTotalCount());
    }

    @Test
    public void pagesByTwoKeysAcrossAGroupBoundary() throws Exception {
        open(h2());
        // grp is ordered with orderby=D, and the results below show id sorted ascending within
        // each group.
        String key = "grp" + ScrollPagingConstants.CONDITION_KEY_ORDERBY_SEPARATOR + "orderby=D"
                + ScrollPagingConstants.CONDITION_KEY_SEPARATOR + "id";

        List<ScrollPagingList<Object>> pages = pageThrough("item.selectItems", search(new ItemSearch(), key), true);

        // Id 25 comes first: its group sorts ahead of g5 in descending grp order. Then come groups
        // 5 down to 0, each holding ids 4g+1 to 4g+4 in ascending order.
        List<Integer> expected = new ArrayList<>(Arrays.asList(25));
        for (int group = 5; group >= 0; group--) {
            expected.addAll(range(group * 4 + 1, group * 4 + 4));
        }
        assertEquals(expected, allIds(pages));
        // the first page ends inside group g3 (13 to 16)
        assertEquals("grp=g3" + ScrollPagingConstants.CONDITION_KEY_ORDERBY_SEPARATOR + "orderby=D"
                + ScrollPagingConstants.CONDITION_KEY_SEPARATOR + "id=14", pages.get(0).getPageConditionKey());
    }

    @Test
    public void withoutCountQueryTheTotalIsThePageSize() throws Exception {
        open(h2());
        List<ScrollPagingList<Object>> pages = pageThrough("item.selectItems", search(new ItemSearch(), "id"), false);
        // Without the count query the total is just the page's row count: 10 on the first page and
        // 5 on the third (ids 21 to 25).
        assertEquals(10, pages.get(0).getPageTotalCount());
        assertEquals(5, pages.get(2).getPageTotalCount());
    }

    private void assertPagesThroughWholeTable(DataSource dataSource) throws Exception {
        open(dataSource);
        List<ScrollPagingList<Object>> pages = pageThrough("item.selectItems", search(new ItemSearch(), "id"), true);
        assertEquals(range(1, 25), allIds(pages));
        // 25 rows with a page count of 10 give pages of 10, 10 and 5.
        assertEquals(3, pages.size());
        assertEquals(25, pages.get(0).getPageTotalCount());
    }

    @Test
    public void pagesOnHsqldb() throws Exception {
        assertPagesThroughWholeTable(hsqldb());
    }

    @Test
    public void pagesOnPostgresql() throws Exception {
        // The same whole-table walk, run against a server database instead of an in-memory one.
        assertPagesThroughWholeTable(new UnpooledDataSource("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/test", "root", ""));
    }

    @Test
    public void pagesOnMariadb() throws Exception {
        assertPagesThroughWholeTable(new UnpooledDataSource("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/test", "root", ""));
    }

    /** Runs the next page's SQL for ITEMS_SQL, a select without WHERE, built for the given URL. */
    private static List<Integer> nextPageIds(DataSource dataSource, String databaseUrl) throws Exception {
        createItems(dataSource);
        ItemSearch search = search(new ItemSearch(), "id=11");
        // Setting the flag to "Y" and building the condition list by hand stands in for the state
        // a previous page would have left, since no executor runs here.
        search.setPageNextYn("Y");
        search.setPageConditionList(new ScrollPagingTransfer().createScrollConditionData(search));
        // The URL alone picks the SQL form, separately from the data source that runs it. This
        // lets Oracle's form be run on H2.
        String sql = new DatabaseAwareScrollPagingQueryBuilder().getPagingSql(ITEMS_SQL, search, databaseUrl);

        List<Integer> ids = new ArrayList<>();
        try (Connection connection = dataSource.getConnection(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                ids.add(rs.getInt("id"));
            }
        }
        return ids;
    }

    @Test
    public void nextPageSqlOfOracleAndHsqldbTakesASelectWithoutWhere() throws Exception {
        // Oracle's ROWNUM SQL runs on H2
        assertEquals(range(11, 21), nextPageIds(h2(), "jdbc:oracle:thin:@localhost:1521:xe"));
        // Eleven ids, one more than the page count of 10. In the first test, the id of such an
        // eleventh row became the next page's key.
        assertEquals(range(11, 21), nextPageIds(hsqldb(), "jdbc:hsqldb:mem:paging"));
    }

    @Test
    public void rejectsWhatItCannotPage() throws Exception {
        open(h2());
        // Anything that is not a paging search entity is refused.
        assertThrows(ScrollPagingException.class, () -> executor.execute(session, "item.selectItems", new Object()));
        assertThrows(ScrollPagingException.class, () -> page(search(new ItemSearch(), " ")));
        // A key containing a quote and a comment marker fails with a DevonException carrying this
        // code, not with a ScrollPagingException.
        assertEquals("DEOPAG001", assertThrows(DevonException.class, () -> page(search(new ItemSearch(), "id';--"))).getCode());

        // The key names a column but carries no value, while the flag claims a next page exists.
        ItemSearch noValue = search(new ItemSearch(), "id");
        noValue.setPageNextYn("Y");
        assertEquals("DEOSCR001", assertThrows(ScrollPagingException.class, () -> page(noValue)).getCode());

        // Asking for count SQL with an SQLite URL fails with this code.
        assertEquals("DEOSCR002", assertThrows(ScrollPagingException.class, () -> new DatabaseAwareScrollPagingQueryBuilder()
                .getCountSql(ITEMS_SQL, noValue, "jdbc:sqlite:items.db")).getCode());
    }
}
