/*
 * Writes a PagingList as one JSON object holding the paging fields, customRowSize as a number
 * array and the elements under list, using the keys PagingDeserializer reads; a null value writes
 * nothing.
 */
package alrelix.paging.model.converter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import alrelix.paging.model.PagingList;

import java.io.IOException;

public class PagingSerializer extends JsonSerializer<PagingList> {
    @Override
    public void serialize(PagingList value, JsonGenerator jgen, SerializerProvider serializers) throws IOException {
        if (value == null)
            return;

        jgen.writeStartObject();
        jgen.writeNumberField("targetRow", value.getTargetRow());
        jgen.writeStringField("orderBy", value.getOrderBy());
        jgen.writeNumberField("defaultRowSize", value.getDefaultRowSize());
        jgen.writeNumberField("rowSize", value.getRowSize());
        jgen.writeNumberField("pageSize", value.getPageSize());
        jgen.writeNumberField("rows", value.getRows());
        jgen.writeNumberField("currentPage", value.getCurrentPage());
        
        jgen.writeFieldName("customRowSize");
        jgen.writeStartArray();
        // getCustomRowSize must be non-null here, since the loop iterates it directly.
        for (int row : value.getCustomRowSize()) {
            jgen.writeNumber(row);
        }
        jgen.writeEndArray();
        // The iterator is written through the provider, so it comes out as a JSON array and each
        // element uses the serializer the calling mapper has for its type.
        serializers.defaultSerializeField("list", value.iterator(), jgen);
        jgen.writeEndObject();

    }
}
