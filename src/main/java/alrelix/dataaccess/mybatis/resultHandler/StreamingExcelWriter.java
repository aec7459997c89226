package alrelix.dataaccess.mybatis.resultHandler;

import alrelix.dataaccess.exception.CommonDaoException;
import alrelix.util.NullUtil;
import alrelix.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.util.MethodInvoker;

/**
 * <pre>
 * SXSSFWorkbook 기반으로 대용량 엑셀(xlsx) 파일을 HttpServletResponse 로 stream 하는 writer
 *
 *  ○ titles 가 설정되지 않은 경우에는 VO 의 변수명이 엑셀의 제목으로 사용된다.
 *  ○ titles 가 설정된 경우에는 그 개수가 VO 의 변수 개수와 같아야 한다.
 *  ○ 한 시트에는 한 종류의 VO 클래스만 작성할 수 있다.
 * </pre>
 */
public class StreamingExcelWriter {

	protected Workbook workbook;

	protected String[] titles = null;
	protected CellStyle titleCellStyle, valueCellStyle, defaultTitleCellStyle, defaultValueCellStyle;

	protected boolean isAutoCellSize = false;

	public static final short DEFAULT_FONT_HEIGHT = 12;

	public String fileName;

	public HttpServletResponse response;

	private int currentRow = 1;
	private Sheet currentSheet;
	private Class<?> classType;
	private String[] fieldNames;
	private boolean setupComplete = false;
	private int[] maxLength = null;

	public static final String XLSX = "xlsx";

	public StreamingExcelWriter(HttpServletResponse response, String fileName) {
		this(response, fileName, new SXSSFWorkbook());
	}

	public StreamingExcelWriter(HttpServletResponse response, String fileName, SXSSFWorkbook workbook) {
		if (!fileName.toLowerCase().endsWith(XLSX)) {
			throw new CommonDaoException("DSOCDS028", "file extension should be .xlsx");
		}
		this.response = response;
		this.fileName = fileName;
		this.workbook = workbook;

		this.setUpResponse();
		this.initStyle();
	}

	private void setUpResponse() {
		response.setContentType("application/vnd.ms-excel");
		// CR/LF 를 제거하여 헤더 분할을 막는다
		response.setHeader("Content-Disposition", "attachment;filename=" + fileName.replaceAll("[\\r\\n]", ""));
	}

	protected void initStyle() {
		defaultTitleCellStyle = createDefaultTitleCellStyle();
		defaultValueCellStyle = createDefaultValueCellStyle();
	}

	/**
	 * 새로운 시트를 생성하고, 제목을 작성
	 *
	 * @param data
	 *            제목을 추출할 데이터
	 * @param sheetName
	 *            시트 이름
	 */
	public <T> void createSheet(T data, String sheetName) {
		if (fileName == null) {
			throw new CommonDaoException("DSOCDS027", "Excel file name should be defined");
		}
		currentSheet = NullUtil.notNone(sheetName) ? workbook.createSheet(sheetName) : workbook.createSheet();

		// 데이터가 없으면 시트만 생성한다
		if (data == null) {
			return;
		}
		classType = data.getClass();
		// Map 데이터는 키를 변수명으로 사용한다
		fieldNames = data instanceof Map ? ((Map<?, ?>) data).keySet().toArray(new String[0]) : getFieldName(classType);

		if (titles == null) {

			// 제목 설정이 없는 경우에는 변수명으로 제목을 작성
			titles = fieldNames;

		} else if (titles.length != fieldNames.length) {
			// 변수 개수와 제목 개수가 일치하지 않는 경우 예외 처리
			throw new CommonDaoException("DSOCDS022", "The number of excel titles and vo parameters should be same.");
		}

		maxLength = new int[titles.length];

		createTitle(titles, currentSheet);

		setupComplete = true;
	}

	/**
	 * 데이터 작성
	 * 
	 * @param data
	 */
	public <T> void streamData(T data) {
		if (data.getClass() != classType) {
			throw new CommonDaoException("DSOCDS023", "Streaming object type should be " + classType.toString());
		}
		Row valueRow = currentSheet.createRow(currentRow);
		MethodInvoker[] invoker = null;

		int fieldSize = fieldNames.length;
		for (int inx = 0; inx < fieldSize; inx++) {
			Cell cell = valueRow.createCell(inx);
			cell.setCellStyle(getValueCellStyle());
			Object value = null;
			try {
				if (invoker == null) {
					invoker = new MethodInvoker[fieldSize];
				}
				if (data instanceof Map) {
					value = ((Map<?, ?>) data).get(fieldNames[inx]);
				} else if (invoker[inx] == null) {
					invoker[inx] = new MethodInvoker();
					invoker[inx].setTargetMethod("get" + StringUtil.toUpperCaseFirstLetter(fieldNames[inx]));
					invoker[inx].setTargetObject(data);
					invoker[inx].prepare();
					value = invoker[inx].invoke();
				} else {
					invoker[inx].setTargetObject(data);
					value = invoker[inx].invoke();
				}
			} catch (Exception e) {
				throw new CommonDaoException("DSOCDS024", "Exception while converting " + data.getClass() + "to excel", e);
			}
			
			// > excel 열 너비 autocell width resize 처리
			int valueLength = 0;
			try {
				valueLength = value == null ? 0 : value.toString().getBytes("EUC-KR").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			maxLength[inx] = Math.max(maxLength[inx], valueLength);

			setCellValue(cell, value);
		}
		currentRow++;
	}

	/**
	 * Write workbook to outputStream and clean up resources
	 */
	public void write() {
		if (fieldNames == null) {
			return;
		}
		autoCellSize(currentSheet, this.fieldNames.length);
		try {
			workbook.write(response.getOutputStream());
		} catch (IOException ex) {
			throw new CommonDaoException("DSOCDS025", "Exception while writing file to response outputStream", ex);
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception ex) {
					throw new CommonDaoException("DSOCDS026", "Exception while closing workbook", ex);
				}
				((SXSSFWorkbook) workbook).dispose();
			}
		}
	}

	protected CellStyle getValueCellStyle() {
		if (valueCellStyle == null) {
			valueCellStyle = defaultValueCellStyle;
		}
		return valueCellStyle;
	}

	protected CellStyle createDefaultTitleCellStyle() {
		CellStyle cellStyle = workbook.createCellStyle();
		Font font = workbook.createFont();
		font.setBold(true);
		font.setFontHeightInPoints(DEFAULT_FONT_HEIGHT);
		cellStyle.setAlignment(HorizontalAlignment.LEFT);
		cellStyle.setBorderBottom(BorderStyle.THIN);
		cellStyle.setBorderLeft(BorderStyle.THIN);
		cellStyle.setBorderRight(BorderStyle.THIN);
		cellStyle.setBorderTop(BorderStyle.THIN);
		cellStyle.setFont(font);
		return cellStyle;
	}

	protected CellStyle createDefaultValueCellStyle() {
		CellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(HorizontalAlignment.LEFT);
		cellStyle.setBorderBottom(BorderStyle.THIN);
		cellStyle.setBorderLeft(BorderStyle.THIN);
		cellStyle.setBorderRight(BorderStyle.THIN);
		cellStyle.setBorderTop(BorderStyle.THIN);
		return cellStyle;
	}

	/**
	 * 클래스에 선언된 변수명 목록 추출
	 *
	 * @param dataClass
	 *            변수명을 추출할 클래스
	 * @return synthetic 이 아닌 선언 변수명 배열
	 */
	public String[] getFieldName(Class<?> dataClass) {
		Field[] fields = dataClass.getDeclaredFields();

		List<String> fieldNames = new ArrayList<String>();

		int length = fields.length;

		for (int inx = 0; inx < length; inx++) {
			// 컴파일러가 생성한 synthetic 변수는 제외
			if (!fields[inx].isSynthetic()) {
				fieldNames.add(fields[inx].getName());
			}
		}

		return fieldNames.toArray(new String[fieldNames.size()]);
	}

	/**
	 * 현재 시트에 제목 셋팅 작업
	 *
	 * @param titleStrs
	 * @param sheet
	 */
	public void createTitle(String[] titleStrs, Sheet sheet) {
		Row keyrow = sheet.createRow(0);

		for (int inx = 0; inx < titleStrs.length; inx++) {
			// 타이틀 작성한다.
			Cell cell = keyrow.createCell(inx);
			cell.setCellStyle(getTitleCellStyle());
			cell.setCellValue(titleStrs[inx]);
			maxLength[inx] = titles[inx].getBytes().length;
		}
	}

	/**
	 * 열 너비 auto resize 처리
	 *
	 * @param sheet
	 * @param size
	 */
	public void autoCellSize(Sheet sheet, int size) {
		if (isAutoCellSize) {
			for (int i = 0; i < size; i++) {
				// 엑셀의 최대 열 너비는 255 자
				sheet.setColumnWidth(i, Math.min(maxLength[i], 255) * 256);
			}
		}
	}

	/**
	 * 셀의 데이터 형(data type)에 따라 엑셀 셀에 데이터 집어 넣기
	 * 
	 * @param cell
	 * @param data
	 */
	public void setCellValue(Cell cell, Object data) {
		if (data instanceof Number) {
			Number number = (Number) data;
			cell.setCellValue(number.doubleValue());
			cell.setCellType(CellType.NUMERIC);
		} else if (data instanceof String) {
			// 수식으로 해석하지 않고 문자열 그대로 작성한다
			cell.setCellValue((String) data);
			cell.setCellType(CellType.STRING);
		} else if (data instanceof Boolean) {
			cell.setCellValue(((Boolean) data).booleanValue());
			cell.setCellType(CellType.BOOLEAN);
		} else if (data == null) {
			cell.setCellValue("");
			cell.setCellType(CellType.BLANK);
		} else {
			cell.setCellValue(data.toString());
			cell.setCellType(CellType.STRING);
		}
	}

	protected CellStyle getTitleCellStyle() {
		if (titleCellStyle == null) {
			titleCellStyle = defaultTitleCellStyle;
		}
		return titleCellStyle;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void setTitleCellStyle(CellStyle titleCellStyle) {
		this.titleCellStyle = titleCellStyle;
	}

	public void setValueCellStyle(CellStyle valueCellStyle) {
		this.valueCellStyle = valueCellStyle;
	}

	public boolean isAutoCellSize() {
		return isAutoCellSize;
	}

	public void setAutoCellSize(boolean isAutoCellSize) {
		this.isAutoCellSize = isAutoCellSize;
	}

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public boolean isSetupComplete() {
		return this.setupComplete;
	}
}
