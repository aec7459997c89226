package alrelix.scrollpaging.model.converter;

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

import alrelix.scrollpaging.model.ScrollPagingList;
import alrelix.util.NullUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * JsonDeserializer of ScrollPagingList.
 * jsonNode 로 변환한 후 ScrollPagingList를 생성.
 * 
 *
 */
public class ScrollPagingDeserializer<E> extends JsonDeserializer<ScrollPagingList<E>> implements ContextualDeserializer {

	/**
	 * A fresh mapper is used, not the parser's codec, so application mapper settings are not
	 * applied here.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Elements are read as the E of the ScrollPagingList type being read. For a raw type they come
	 * back as Jackson's default types, such as maps, lists, strings and numbers.
	 */
	private JavaType listType = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, Object.class);

	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
		ScrollPagingDeserializer<E> deserializer = new ScrollPagingDeserializer<E>();
		deserializer.listType = objectMapper.getTypeFactory().constructCollectionType(ArrayList.class,
				ctxt.getContextualType().containedTypeOrUnknown(0));
		return deserializer;
	}

	/**
	 * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml.jackson.core.JsonParser,
	 *      com.fasterxml.jackson.databind.DeserializationContext)
	 */
	@Override
	public ScrollPagingList<E> deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {

		ObjectCodec objectCodec = p.getCodec();

		// The whole object is read into a tree so fields can be read in any order.
		JsonNode jsonNode = objectCodec.readTree(p);

		ScrollPagingList<E> scrollPagingList = new ScrollPagingList<E>();

		// A missing "list" field yields null here, which the next check skips.
		ArrayList<E> list = objectMapper.convertValue(jsonNode.get("list"), listType);

		// A null or empty list leaves the result empty.
		if (!NullUtil.isNone(list)) {
			scrollPagingList.addAll(list);
		}

		// A JSON null here is a NullNode, not Java null, so it passes and converts to null.
		if (jsonNode.get("nextPageConditionData") != null) {

			Object obj = objectMapper.convertValue(jsonNode.get("nextPageConditionData"), Object.class);

			scrollPagingList.setNextPageConditionData(obj);

		}

		if (jsonNode.get("pageConditionKey") != null) {
			// Missing fields keep the defaults of a new list. asText renders non-text nodes as
			// text, and a JSON null as null.
			scrollPagingList.setPageConditionKey(jsonNode.get("pageConditionKey").asText(null));
		}

		if (jsonNode.get("pageNextYn") != null) {
			scrollPagingList.setPageNextYn(jsonNode.get("pageNextYn").asText(null));
		}

		if (jsonNode.get("pageCount") != null) {
			// asInt returns 0 for values that are not numeric.
			scrollPagingList.setPageCount(jsonNode.get("pageCount").asInt());
		}

		if (jsonNode.get("pageTotalCount") != null) {
			scrollPagingList.setPageTotalCount(jsonNode.get("pageTotalCount").asInt());
		}

		return scrollPagingList;
	}
}
