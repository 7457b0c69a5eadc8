/* Stand-in for the host platform's GenImportTplHeaderWriter: writes base data sheets and names columns. */
package kd.hr.hies.business.impt;

import java.util.List;

import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import kd.hr.hies.business.export.ExportSheetStyle;
import kd.hr.hies.business.export.F7BdWriteFormat;

public class GenImportTplHeaderWriter {

    /** The letter of a column numbered from 1: 1 is A, 27 is AA. */
    public static String getColumnLabel(int columnNumber) {
        return CellReference.convertNumToColString(columnNumber - 1);
    }

    /** Adds a sheet listing the base data's numbers and names under their titles. */
    public static void writeHeaderForBaseDataF7(SXSSFWorkbook wb, String prefix, F7BdWriteFormat format, ExportSheetStyle style) {
        SXSSFSheet sheet = wb.createSheet(prefix + format.getSheetName());
        SXSSFRow head = sheet.createRow(0);
        head.createCell(0).setCellValue(format.getHeadNumberText());
        head.createCell(1).setCellValue(format.getHeadNameText());
        head.getCell(0).setCellStyle(style.getGlobalHeadCellStyle());
        head.getCell(1).setCellStyle(style.getGlobalHeadCellStyle());
        List<String> numbers = format.getNumberValList();
        List<String> names = format.getNameValList();
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            SXSSFRow row = sheet.createRow(i + 1);
            row.createCell(0).setCellValue(numbers.get(i));
            row.createCell(1).setCellValue(names == null ? "" : names.get(i));
        }
    }
}
