/* Stand-in for the host platform's ExcelStyleUtil: only what this project calls. */
package kd.hr.hies.common.util;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import kd.hr.hies.business.export.ExportSheetStyle;

public class ExcelStyleUtil {

    public static ExportSheetStyle getGlobalSheetStyle(SXSSFWorkbook wb) {
        return new ExportSheetStyle(wb);
    }
}
