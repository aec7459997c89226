package alrelix.dataaccess.mybatis.resultHandler;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import alrelix.dataaccess.exception.CommonDaoException;
import alrelix.exception.DevonException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletResponse;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

/**
 * Json stream을 위한 result handler 구현 클래스
 * <pre>
 * 조회 결과 한 건마다 response 의 writer 로 JSON 값을 작성한다.
 * 조회 전에 startStream() 을 호출하여 JSON 배열을 시작하고,
 * 조회 후에는 endStream() 과 close() 를 명시적으로 호출해야 한다.
 * </pre>
 *
 */
public class JsonStreamResultHandler implements ResultHandler<Map<String, Object>> {
  private PrintWriter printWriter;
  private JsonGenerator jsonGenerator;
  private ObjectMapper mapper;
  private static final String CONTENT_TYPE = "application/json";

  public JsonStreamResultHandler(ServletResponse response) {
    try {
      response.setContentType(CONTENT_TYPE);
      printWriter = response.getWriter();
      mapper = new ObjectMapper();
      jsonGenerator = mapper.getFactory().createGenerator(printWriter);
    } catch (IOException ex) {
      throw new CommonDaoException("DSOCDS021", "Exception while creating JsonGenerator from response printwriter", ex);
    }
  }

  @Override
  public void handleResult(ResultContext<? extends Map<String, Object>> resultContext) {
    try {
      mapper.writeValue(jsonGenerator, resultContext.getResultObject());
    } catch (IOException ex) {
      throw new DevonException(ex);
    }
  }

  public void startStream() throws IOException {
    if (jsonGenerator != null) {
      jsonGenerator.writeStartArray();
    }
  }

  public void endStream() throws IOException {
    if (jsonGenerator != null) {
      jsonGenerator.writeEndArray();
    }
  }

  public void close() throws IOException {
    if (jsonGenerator != null) {
      jsonGenerator.close();
    }
  }

}
