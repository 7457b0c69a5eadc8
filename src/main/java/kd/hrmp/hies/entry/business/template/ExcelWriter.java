/*
 * Streaming (SXSSF) workbook base of the template and export writers. Rows are kept in memory
 * until the file is saved, so the header, dropdown and merge steps may revisit any row; saving
 * writes the workbook through the file service, disposes it and returns the file's location.
 */
package kd.hrmp.hies.entry.business.template;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import kd.bos.context.RequestContext;
import kd.bos.entity.MainEntityType;
import kd.bos.form.plugin.IExportEntryPlugin;
import kd.hr.hies.common.util.ExcelUtil;
import kd.hr.hies.common.util.ImportFileUtil;

public class ExcelWriter {

    protected SXSSFWorkbook wb = new SXSSFWorkbook(-1);

    /**
     * The row at the index, created when the sheet has none there yet.
     */
    protected SXSSFRow getRow(SXSSFSheet sheet, int rowIndex) {
        return ExcelUtil.getRow(sheet, rowIndex);
    }

    /**
     * Saves the workbook as fileName.xlsx and returns its location.
     */
    protected String saveExcelFile(MainEntityType entityType, String fileName, IExportEntryPlugin plugin, RequestContext rc)
            throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            wb.write(out);
            return ImportFileUtil.saveFile(fileName + ".xlsx", out.toByteArray());
        } finally {
            wb.dispose();
        }
    }
}
