/*
 * Writes a ScrollPagingList as one JSON object with its paging fields plus its elements under
 * "list", the names that ScrollPagingDeserializer reads back, instead of as a plain JSON array.
 */
package alrelix.scrollpaging.model.converter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import alrelix.scrollpaging.model.ScrollPagingList;

import java.io.IOException;

/**
 * JsonSerializer of ScrollPagingList.
 * 
 *
 */
public class ScrollPagingSerializer extends JsonSerializer<ScrollPagingList> {

	/**
	 * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.Object,
	 *      com.fasterxml.jackson.core.JsonGenerator, com.fasterxml.jackson.databind.SerializerProvider)
	 */
	@Override
	public void serialize(ScrollPagingList value, JsonGenerator jgen, SerializerProvider serializers)
			throws IOException {

		// A null list writes no token at all.
		if (value != null) {
			jgen.writeStartObject();

			// nextPageConditionData (Object)
			jgen.writeFieldName("nextPageConditionData");
			// The held row is written as whatever JSON Jackson makes of it, and a null row becomes
			// JSON null.
			jgen.writeObject(value.getNextPageConditionData());

			// pageConditionKey (String)
			jgen.writeStringField("pageConditionKey", value.getPageConditionKey());

			// pageNextYn (String)
			jgen.writeStringField("pageNextYn", value.getPageNextYn());

			// pageCount (int)
			jgen.writeNumberField("pageCount", value.getPageCount());

			// pageTotalCount (int)
			jgen.writeNumberField("pageTotalCount", value.getPageTotalCount());

			// list (List)
			serializers.defaultSerializeField("list", value.iterator(), jgen);

			// Closes the object opened above, after the elements.
			jgen.writeEndObject();
		}
	}
}
