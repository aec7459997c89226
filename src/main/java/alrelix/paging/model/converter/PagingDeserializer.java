/*
 * Turns a JSON object into a PagingList by reading the whole object as a tree, converting the
 * "list" array to elements of the type held in listType, and copying each paging field only when
 * its key is present. Jackson calls createContextual for the target property. That call returns a
 * fresh instance whose listType carries the PagingList's type argument, while the registered
 * instance keeps the Object default.
 */
package alrelix.paging.model.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;

import alrelix.paging.model.PagingList;
import alrelix.util.NullUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PagingDeserializer<E> extends JsonDeserializer<PagingList<E>> implements ContextualDeserializer {

	/**
	 * Elements are converted with this default-configured mapper, not with the codec that read the
	 * tree.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();	

	// list 의 요소 타입: 읽으려는 PagingList<E> 의 E (raw 타입이면 Object)
	private JavaType listType = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Object.class);

	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
		// A new instance is returned so the shared one keeps its Object element type;
		// containedTypeOrUnknown(0) is the first type argument of the target type.
		PagingDeserializer<E> deserializer = new PagingDeserializer<>();
		deserializer.listType = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class,
				ctxt.getContextualType().containedTypeOrUnknown(0));
		return deserializer;
	}

	@Override
	public PagingList<E> deserialize (JsonParser p, DeserializationContext ctxt) throws IOException 
	  , JsonProcessingException {

		ObjectCodec objectCodec = p.getCodec();
		JsonNode jsonNode = objectCodec.readTree(p);
		PagingList<E> pagingList = new PagingList<>();

		ArrayList<E> list = objectMapper.convertValue(jsonNode.get("list"), listType);
		if (!NullUtil.isNone(list))
			pagingList.addAll(list);
		// Absent keys leave PagingList's own values untouched, and a non-numeric value reads as 0
		// through asInt.
		if (jsonNode.get("targetRow")!=null)
			pagingList.setTargetRow(jsonNode.get("targetRow").asInt());
		// asText(null) maps a JSON null to null rather than to the text null.
		if (jsonNode.get("orderBy")!=null)
			pagingList.setOrderBy(jsonNode.get("orderBy").asText(null));
		if (jsonNode.get("defaultRowSize")!=null)
			pagingList.setDefaultRowSize(jsonNode.get("defaultRowSize").asInt());
		if (jsonNode.get("rowSize")!=null)
			pagingList.setRowSize(jsonNode.get("rowSize").asInt());
		if (jsonNode.get("pageSize")!=null)
			pagingList.setPageSize(jsonNode.get("pageSize").asInt());
		if (jsonNode.get("currentPage")!=null)
			pagingList.setCurrentPage(jsonNode.get("currentPage").asInt());
		if (jsonNode.get("rows")!=null)
			pagingList.setRows(jsonNode.get("rows").asInt());
			
		if (jsonNode.get("customRowSize") != null) {
			// The node's JSON text loses its first and last character and is split on commas, with
			// empty pieces dropped: [10,20,50] becomes 10,20,50 and then {10, 20, 50}, while []
			// gives an empty array.
			String customRows = jsonNode.get("customRowSize").toString();
			if (!NullUtil.isNone(customRows)) {
				int[] customRowSize = Arrays.stream(
						String.valueOf(customRows.subSequence(1, customRows.length() - 1)).split(","))
						.filter(NullUtil::notNone).mapToInt(Integer::parseInt).toArray();
				pagingList.setCustomRowSize(customRowSize);
			}
		}
		return pagingList;
	}
}
