/*
 * Passes each row MyBatis returns to a StreamingExcelWriter; the first row creates an unnamed
 * sheet and its title row before being written like later rows, and close() must be called after
 * the query to send the workbook.
 */
package alrelix.dataaccess.mybatis.resultHandler;

import alrelix.dataaccess.exception.CommonDaoException;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

public class ExcelStreamResultHandler implements ResultHandler<Map<String, Object>> {

  private StreamingExcelWriter excelWriter;

  public ExcelStreamResultHandler(HttpServletResponse response, String fileName){
    excelWriter = new StreamingExcelWriter(response, fileName);
  }

  public ExcelStreamResultHandler(StreamingExcelWriter excelWriter){
    this.excelWriter = excelWriter;
  }

  @Override
  public void handleResult(ResultContext<? extends Map<String, Object>> resultContext) {
    if(excelWriter == null) {
      throw new CommonDaoException("DSOCDS021", "excelWriter in ExcelStreamResultHandler should be not null");
    }
    Object obj = resultContext.getResultObject();
    if(!excelWriter.isSetupComplete()){
      excelWriter.createSheet(obj, null);
    }
    excelWriter.streamData(obj);
  }

  public void close(){
    // If no sheet was set up, as when the query returned zero rows, write() returns without
    // sending anything.
    excelWriter.write();
  }
}
