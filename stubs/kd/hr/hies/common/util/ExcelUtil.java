/* Stand-in for the host platform's ExcelUtil: only what this project calls. */
package kd.hr.hies.common.util;

import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;

public class ExcelUtil {

    /** The row at this index, created when the sheet has none yet. */
    public static SXSSFRow getRow(SXSSFSheet sheet, int rowIndex) {
        SXSSFRow row = sheet.getRow(rowIndex);
        return row != null ? row : sheet.createRow(rowIndex);
    }
}
