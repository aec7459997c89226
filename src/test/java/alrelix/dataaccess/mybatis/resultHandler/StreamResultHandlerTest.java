/*
 * Tests the streaming result handlers and the Excel writer against H2 rows from
 * ScrollPagingExample, with output captured in a MockHttpServletResponse. The Excel cases read the
 * bytes back with Apache POI and check titles, cell types, values and column widths; the JSON case
 * parses the body with Jackson. open gives each test a freshly filled table and session, and close
 * closes the session.
 */
package alrelix.dataaccess.mybatis.resultHandler;

import static alrelix.example.ScrollPagingExample.createItems;
import static alrelix.example.ScrollPagingExample.sessionFactory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import alrelix.dataaccess.exception.CommonDaoException;
import alrelix.example.ScrollPagingExample.Item;
import alrelix.example.ScrollPagingExample.ItemSearch;
import alrelix.scrollpaging.model.ScrollPagingMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.session.SqlSession;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class StreamResultHandlerTest {

    private final MockHttpServletResponse response = new MockHttpServletResponse();
    private SqlSession session;

    @Before
    public void open() throws Exception {
        // DATABASE_TO_LOWER=TRUE makes H2 report lower-case column names, so map rows are keyed
        // id, grp and name rather than in upper case.
        DataSource dataSource = new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:stream;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE", "sa", "");
        createItems(dataSource);
        session = sessionFactory(dataSource).openSession();
    }

    @After
    public void close() {
        session.close();
    }

    private XSSFWorkbook written() throws IOException {
        // Parses the response bytes as an xlsx file, so the tests call it only after the handler
        // or writer has finished.
        return new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
    }

    @Test
    public void streamsBeansIntoAnXlsxResponse() throws Exception {
        ExcelStreamResultHandler excel = new ExcelStreamResultHandler(response, "rows.xlsx");
        ItemSearch search = new ItemSearch();
        search.setMaxId(5);
        session.select("item.selectItems", search, excel);
        // Closed before written() reads the response.
        excel.close();

        assertEquals("attachment;filename=rows.xlsx", response.getHeader("Content-Disposition"));
        try (XSSFWorkbook workbook = written()) {
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based, so one title row plus five data rows gives 5.
            assertEquals(5, sheet.getLastRowNum());
            Row title = sheet.getRow(0);
            // The title row is expected to hold Item's property names in this order.
            String[] names = { "id", "grp", "name", "used", "note" };
            for (int i = 0; i < names.length; i++) {
                assertEquals(names[i], title.getCell(i).getStringCellValue());
            }
            Row first = sheet.getRow(1);
            assertEquals(1.0, first.getCell(0).getNumericCellValue(), 0);
            assertEquals("item-1", first.getCell(2).getStringCellValue());
            // Item 1 is unused because only even ids are used, and its Boolean is written as a
            // boolean cell; its null note becomes a blank cell.
            assertEquals(CellType.BOOLEAN, first.getCell(3).getCellType());
            assertEquals(false, first.getCell(3).getBooleanCellValue());
            assertEquals(CellType.BLANK, first.getCell(4).getCellType());
            // a text that starts with "=" stays text, not a formula
            assertEquals(CellType.STRING, sheet.getRow(5).getCell(4).getCellType());
            // Row 5 holds item 5, the first item that has a note.
            assertEquals("=5*2", sheet.getRow(5).getCell(4).getStringCellValue());
        }
    }

    @Test
    public void streamsMapRowsByTheirKeys() throws Exception {
        ExcelStreamResultHandler excel = new ExcelStreamResultHandler(response, "rows.xlsx");
        ScrollPagingMap search = new ScrollPagingMap();
        // The test expects only item-7 to match, giving one title row and one data row.
        search.getMap().put("name", "item-7");
        session.select("item.selectItemMaps", search, excel);
        excel.close();

        try (XSSFWorkbook workbook = written()) {
            Sheet sheet = workbook.getSheetAt(0);
            assertEquals(1, sheet.getLastRowNum());
            Map<String, Cell> row = new HashMap<>();
            for (Cell title : sheet.getRow(0)) {
                // Cells are gathered by title rather than by position, so the check does not
                // depend on the column order of the map rows.
                row.put(title.getStringCellValue(), sheet.getRow(1).getCell(title.getColumnIndex()));
            }
            assertEquals(Set.of("id", "grp", "name"), row.keySet());
            assertEquals(7.0, row.get("id").getNumericCellValue(), 0);
            assertEquals("item-7", row.get("name").getStringCellValue());
        }
    }

    @Test
    public void autoCellSizeStopsAtTheWidestColumnAllowed() throws Exception {
        StreamingExcelWriter writer = new StreamingExcelWriter(response, "rows.xlsx");
        writer.setAutoCellSize(true);
        Item item = new Item();
        // 300 characters is wider than the widest column the writer allows.
        item.setNote("x".repeat(300));
        writer.createSheet(item, null);
        writer.streamData(item);
        writer.write();

        try (XSSFWorkbook workbook = written()) {
            // Widths are counted in 1/256 of a character. The id column, whose title is two
            // letters and whose value is null, is expected at 2 * 256; the 300-character note is
            // capped at 255 * 256.
            assertEquals(2 * 256, workbook.getSheetAt(0).getColumnWidth(0));
            assertEquals(255 * 256, workbook.getSheetAt(0).getColumnWidth(4));
        }
    }

    @Test
    public void excelWriterRejectsWhatItCannotWrite() {
        // A .csv file name is refused at construction with this code.
        assertEquals("DSOCDS028", assertThrows(CommonDaoException.class,
                () -> new StreamingExcelWriter(response, "rows.csv")).getCode());

        StreamingExcelWriter titled = new StreamingExcelWriter(response, "rows.xlsx");
        // A single title for Item, which has five properties, is refused when the sheet is
        // created.
        titled.setTitles(new String[] { "only one" });
        assertEquals("DSOCDS022", assertThrows(CommonDaoException.class, () -> titled.createSheet(new Item(), null)).getCode());

        StreamingExcelWriter writer = new StreamingExcelWriter(response, "rows.xlsx");
        writer.createSheet(new Item(), "items");
        // Once the sheet is set up for Item, a row of another type is refused.
        assertEquals("DSOCDS023", assertThrows(CommonDaoException.class, () -> writer.streamData("not an item")).getCode());
    }

    @Test
    public void streamsRowsAsAJsonArray() throws Exception {
        JsonStreamResultHandler json = new JsonStreamResultHandler(response);
        ScrollPagingMap search = new ScrollPagingMap();
        // The test expects the pattern item-% to match all 25 items.
        search.getMap().put("name", "item-%");
        // startStream and endStream bracket the rows so that the body parses as one JSON array;
        // close comes last.
        json.startStream();
        session.select("item.selectItemMaps", search, json);
        json.endStream();
        json.close();

        assertEquals("application/json", response.getContentType());
        JsonNode rows = new ObjectMapper().readTree(response.getContentAsString());
        assertEquals(25, rows.size());
        // The 25th element is expected to be item 25, with a numeric id.
        assertEquals("item-25", rows.get(24).get("name").asText());
        assertEquals(25, rows.get(24).get("id").asInt());
    }
}
