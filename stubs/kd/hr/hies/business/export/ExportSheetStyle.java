/* Stand-in for the host platform's ExportSheetStyle: the cell styles of an import template or export sheet. */
package kd.hr.hies.business.export;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class ExportSheetStyle {

    private final CellStyle textStyle;

    private final CellStyle dateStyle;

    private final CellStyle datetimeStyle;

    private final CellStyle headStyle;

    private final CellStyle highLightStyle;

    public ExportSheetStyle(SXSSFWorkbook wb) {
        textStyle = wb.createCellStyle();
        textStyle.setDataFormat(wb.createDataFormat().getFormat("@"));
        dateStyle = wb.createCellStyle();
        dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
        datetimeStyle = wb.createCellStyle();
        datetimeStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
        Font bold = wb.createFont();
        bold.setBold(true);
        headStyle = wb.createCellStyle();
        headStyle.setFont(bold);
        headStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        headStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        Font red = wb.createFont();
        red.setColor(IndexedColors.RED.getIndex());
        highLightStyle = wb.createCellStyle();
        highLightStyle.setFont(red);
        highLightStyle.setWrapText(true);
    }

    public CellStyle getTplCodeRowTextStyle() {
        return textStyle;
    }

    public CellStyle getTextHighLightStyle() {
        return highLightStyle;
    }

    public CellStyle getTextStyle() {
        return textStyle;
    }

    public CellStyle getGlobalHeadCellStyle() {
        return headStyle;
    }

    public CellStyle getDateStyle() {
        return dateStyle;
    }

    public CellStyle getDatetimeStyle() {
        return datetimeStyle;
    }

    public CellStyle getContentTextStyle(String entityId, String key) {
        return textStyle;
    }

    public CellStyle getContentDateStyle(String entityId, String key) {
        return dateStyle;
    }

    public CellStyle getContentDatetimeStyle(String entityId, String key) {
        return datetimeStyle;
    }
}
