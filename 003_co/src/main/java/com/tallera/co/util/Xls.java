/*
 * Exports grid rows to .xls and imports .xls back as JSON. init stores dropdown data in
 * ThreadLocals that createExcel and writeExcel read, so it must run first on the same thread.
 * createExcel writes the header and dropdown validation to a new file, and writeExcel appends one
 * page of rows to the caller's workbook, swapping dropdown values for their text. excelTojson keys
 * each data row by the header text.
 */
package com.tallera.co.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tallera.co.core.intf.SwapData;
import com.tallera.co.core.log.LogsOut;
import com.tallera.co.utils.FileUtil;
import com.tallera.co.utils.KqcoUuid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * 表格导出/导入 Excel(.xls)：先 init 下拉数据，createExcel 建表头，writeExcel 逐页写入数据行
 */
public class Xls {

	//导入结果的结束标记，调用方截去
	public static final String END = "<end>";

	//下拉数据（按列序号）：列号、下拉文字列表、值到文字的对照
	private static final ThreadLocal<Map<String, String>> comboCellNum = new ThreadLocal<>();
	private static final ThreadLocal<Map<String, List<String>>> comboCellVal = new ThreadLocal<>();
	private static final ThreadLocal<Map<String, Map<String, String>>> comboCellMap = new ThreadLocal<>();

	/**
	 * The maps stay on this thread until the next init, so call it before each export to avoid
	 * reading an earlier export's maps.
	 */
	public static void init(Map<String, String> cellNum, Map<String, List<String>> cellVal, Map<String, Map<String, String>> cellMap) {
		comboCellNum.set(cellNum);
		comboCellVal.set(cellVal);
		comboCellMap.set(cellMap);
	}

	/**
	 * 新建 Excel：表头为各列 nm，下拉列在数据行上加下拉选择
	 *
	 * @return 相对工作目录的路径（以分隔符开头）
	 */
	public static String createExcel(ArrayNode formHead, String fileName, int rows) throws IOException {
		// A fresh UUID folder keeps same-named exports apart; the returned part is relative and is
		// joined to getRealPath for the file on disk.
		String excelPath = File.separator + "temp" + File.separator + KqcoUuid.getUuid() + File.separator + fileName + ".xls";
		File file = new File(FileUtil.getRealPath() + excelPath);
		file.getParentFile().mkdirs();
		try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			HSSFSheet sheet = wb.createSheet();
			Row head = sheet.createRow(0);
			for (int i = 0; i < formHead.size(); i++) {
				head.createCell(i).setCellValue(formHead.get(i).path("nm").asText());
				// comboCellNum maps the column index, as a string, to the comboCellVal key of that
				// column's choices; it must be set whenever comboCellVal is.
				List<String> list = comboCellVal.get() == null ? null : comboCellVal.get().get(comboCellNum.get().get(String.valueOf(i)));
				// Data rows 1 to rows of this column get the list; it is skipped when the choices
				// joined by commas reach 256 characters, e.g. 60 four-character choices make 299.
				if (list != null && !list.isEmpty() && rows > 0 && String.join(",", list).length() < 256) {
					CellRangeAddressList range = new CellRangeAddressList(1, rows, i, i);
					sheet.addValidationData(new HSSFDataValidation(range, DVConstraint.createExplicitListConstraint(list.toArray(new String[0]))));
				}
			}
			wb.write(out);
		} catch (Exception e) {
			LogsOut.error("创建Excel失败：" + e.getMessage());
			throw new IOException("创建Excel失败：" + e.getMessage(), e);
		}
		return excelPath;
	}

	/**
	 * 写入一页数据行（接在已有行之后）：跳过 defectCols 列，各列按表头的 col（平台列序）取值，
	 * 下拉列的值换为文字，同一数字格式共用一个样式；应答中返回文件路径
	 */
	public static void writeExcel(SwapData swapData, OutputStream out, HSSFWorkbook wb, String excelPath, JsonNode rows, JsonNode relGridHeadMap) {
		Sheet sheet = wb.getSheetAt(0);
		Set<Integer> defectCols = new HashSet<>();
		// defectCols are raw-row indexes removed first; with [1], the row [a,b,c] becomes [a,c],
		// so col 1 then means c.
		relGridHeadMap.path("defectCols").forEach(n -> defectCols.add(n.asInt()));
		JsonNode head = relGridHeadMap.path("relGridHead");
		Map<String, Map<String, String>> maps = comboCellMap.get();
		Map<String, CellStyle> styles = new HashMap<>();
		// On a header-only sheet this is 0, so the first page starts at row 1 and later pages
		// continue below it.
		int r = sheet.getLastRowNum();
		for (JsonNode row : rows) {
			Row xlsRow = sheet.createRow(++r);
			ArrayNode vals = JsonNodeFactory.instance.arrayNode();
			for (int i = 0; i < row.size(); i++) {
				if (!defectCols.contains(i)) {
					vals.add(row.get(i));
				}
			}
			for (int col = 0; col < head.size(); col++) {
				// A header's col picks from the filtered row, defaulting to the column index; an
				// index past the end gives a missing node, which is written as empty text.
				JsonNode val = vals.path(head.path(col).path("col").asInt(col));
				Map<String, String> map = maps == null ? null : maps.get(String.valueOf(col));
				Cell cell = xlsRow.createCell(col);
				if (map != null && map.containsKey(val.asText())) {
					cell.setCellValue(map.get(val.asText()));
				} else if (val.isNumber()) {
					cell.setCellValue(val.asDouble());
					String format = head.path(col).path("format").asText("");
					if (!format.isEmpty()) {
						// One style per format string per call, shared by all cells that use it.
						cell.setCellStyle(styles.computeIfAbsent(format, f -> {
							CellStyle style = wb.createCellStyle();
							style.setDataFormat(wb.createDataFormat().getFormat(f));
							return style;
						}));
					}
				} else {
					cell.setCellValue(val.asText());
				}
			}
		}
		ObjectNode resp = new ObjectMapper().createObjectNode();
		resp.put("er", 0);
		resp.put("path", excelPath);
		swapData.setRespByte(resp.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Excel 转 JSON：首行为表头，其余各行为以表头为键的对象，{"er":0,"data":[…]}，后接结束标记 END
	 */
	public static String excelTojson(InputStream in) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode json = mapper.createObjectNode();
		json.put("er", 0);
		ArrayNode data = json.putArray("data");
		DataFormatter formatter = new DataFormatter();
		try (Workbook wb = WorkbookFactory.create(in)) {
			Sheet sheet = wb.getSheetAt(0);
			Row head = sheet.getRow(0);
			// With no header row nothing is read; null rows are skipped, not added as empty
			// objects.
			for (int r = 1; head != null && r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null) {
					continue;
				}
				ObjectNode obj = data.addObject();
				for (int c = 0; c < head.getLastCellNum(); c++) {
					// Null cells format as empty strings; duplicate header texts keep only the
					// later column's value.
					obj.put(formatter.formatCellValue(head.getCell(c)), formatter.formatCellValue(row.getCell(c)));
				}
			}
		}
		// Callers must strip END before parsing, e.g. {"er":0,"data":[]}<end>.
		return json.toString() + END;
	}
}
