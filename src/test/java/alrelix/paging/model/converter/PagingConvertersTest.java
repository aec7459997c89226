/*
 * Checks that a JSON round trip through Jackson keeps both the rows of the two paging list types
 * and the paging fields set on the list itself. Each test writes a filled list with one shared
 * mapper and reads it back, then compares the whole list and each field's getter. The last test
 * reads through TypeReference, so the rows come back as Item beans, and checks that fields left
 * unset or set to null come back null.
 */
package alrelix.paging.model.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import alrelix.example.ScrollPagingExample.Item;
import alrelix.paging.model.PagingList;
import alrelix.scrollpaging.model.ScrollPagingList;

import java.util.Arrays;
import java.util.Collections;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class PagingConvertersTest {

    /**
     * Default settings: Jackson writes a plain Collection as a bare JSON array, so keeping the
     * paging fields depends on how these list types themselves are mapped.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void scrollPagingListKeepsRowsAndPagingFields() throws Exception {
        ScrollPagingList<Object> list = new ScrollPagingList<>();
        list.add(Collections.singletonMap("id", 1));
        list.add(Collections.singletonMap("id", 2));
        list.setNextPageConditionData(Collections.singletonMap("id", 3));
        list.setPageConditionKey("id=3");
        list.setPageNextYn("Y");
        list.setPageCount(2);
        list.setPageTotalCount(25);

        // Read back with the raw class, so each row comes back as Jackson's default for a JSON
        // object, a map. {"id":1} still equals the original singletonMap because map equality
        // compares entries only.
        ScrollPagingList<?> back = mapper.readValue(mapper.writeValueAsString(list), ScrollPagingList.class);

        // Equality of the lists alone need not cover the paging fields, so each field is checked
        // on its own below.
        assertEquals(list, back);
        assertEquals(Collections.singletonMap("id", 3), back.getNextPageConditionData());
        assertEquals("id=3", back.getPageConditionKey());
        assertEquals("Y", back.getPageNextYn());
        assertEquals(2, back.getPageCount());
        assertEquals(25, back.getPageTotalCount());
    }

    @Test
    public void pagingListKeepsRowsAndPagingFields() throws Exception {
        PagingList<Object> list = new PagingList<>();
        // String rows read back as strings even without an element type, so equality holds.
        list.addAll(Arrays.asList("a", "b"));
        list.setTargetRow(21);
        list.setOrderBy("name");
        list.setDefaultRowSize(20);
        list.setRowSize(20);
        list.setPageSize(5);
        list.setRows(123);
        list.setCurrentPage(2);
        // Compared with assertArrayEquals below, since equals on two arrays compares identity, not
        // contents.
        list.setCustomRowSize(new int[] { 20, 40 });

        PagingList<?> back = mapper.readValue(mapper.writeValueAsString(list), PagingList.class);

        assertEquals(list, back);
        assertEquals(21, back.getTargetRow());
        assertEquals("name", back.getOrderBy());
        assertEquals(20, back.getDefaultRowSize());
        assertEquals(20, back.getRowSize());
        assertEquals(5, back.getPageSize());
        assertEquals(123, back.getRows());
        assertEquals(2, back.getCurrentPage());
        assertArrayEquals(new int[] { 20, 40 }, back.getCustomRowSize());
    }

    @Test
    public void typedListsReadBackTheirElementTypeAndNullFields() throws Exception {
        Item item = new Item();
        item.setName("seven");
        ScrollPagingList<Item> scroll = new ScrollPagingList<>();
        scroll.add(item);
        // An explicit null, so that a null written to JSON is seen to read back as null rather
        // than as some default.
        scroll.setPageNextYn(null);
        PagingList<Item> paging = new PagingList<>();
        paging.add(item);

        // The anonymous TypeReference keeps the element type Item, so rows are built as beans.
        // Without it, get(0) would return a map and the call to getName would fail on the cast.
        ScrollPagingList<Item> scrollBack = mapper.readValue(mapper.writeValueAsString(scroll),
                new TypeReference<ScrollPagingList<Item>>() {});
        PagingList<Item> pagingBack = mapper.readValue(mapper.writeValueAsString(paging),
                new TypeReference<PagingList<Item>>() {});

        assertEquals("seven", scrollBack.get(0).getName());
        // pageConditionKey was never set on scroll, so it should stay null after the round trip.
        assertNull(scrollBack.getPageConditionKey());
        assertNull(scrollBack.getPageNextYn());
        assertEquals("seven", pagingBack.get(0).getName());
        assertNull(pagingBack.getOrderBy());
    }
}
