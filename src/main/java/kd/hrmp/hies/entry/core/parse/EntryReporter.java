/*
 * Writes the error report of an entry import: the uploaded workbook with one more column that holds
 * each failed row's messages from the import log, saved through the file service. Its location is
 * kept in the context as errorFileForErrorData.
 */
package kd.hrmp.hies.entry.core.parse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hies.common.util.ImportFileUtil;
import kd.hr.impt.common.dto.ImportRowErrorLog;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
import kd.hrmp.hies.entry.core.init.EntryImportContext;
import kd.hrmp.hies.entry.core.init.EntryImportStarter;

/**
 * Used once the import has run; it rewrites only an in-memory copy of the uploaded workbook.
 */
public class EntryReporter {

    private final EntryImportStarter importStarter;

    public EntryReporter(EntryImportStarter importStarter) {
        this.importStarter = importStarter;
    }

    public void genReport() {
        EntryImportContext importContext = importStarter.getImportContext();
        try (InputStream in = new FileInputStream(importContext.getFileLocalPath()); Workbook wb = WorkbookFactory.create(in)) {
            // One row above the first data row, so the new header sits on the title row.
            int titleRow = EntryImportUtil.getFirstDataRowNumber(importContext.isHasMergeColumn()) - 1;
            for (Map.Entry<String, ? extends Map<Integer, ImportRowErrorLog>> sheetErrors
                : importContext.getImportLog().getRowErrors().entrySet()) {
                Sheet sheet = wb.getSheet(sheetErrors.getKey());
                if (sheet == null) {
                    continue;
                }
                // getLastCellNum is one past the last key cell, so the messages go in the first
                // free column; keys in A to J give column K.
                int column = sheet.getRow(3).getLastCellNum();
                getRow(sheet, titleRow).createCell(column).setCellValue(
                    ResManager.loadKDString("错误信息", "EntryReporter_0", "hrmp-hies-entry"));
                // Row numbers in the log are 1-based sheet rows, hence the minus one; missing rows
                // are created.
                sheetErrors.getValue().forEach((rowIndex, error) ->
                    getRow(sheet, rowIndex - 1).createCell(column).setCellValue(error.toString()));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            // Strips a trailing .xls or .xlsx, e.g. "data.xls" is saved as "data_error.xlsx"; with
            // no file name the base is "entry".
            String name = importContext.getFileName() == null ? "entry" : importContext.getFileName().replaceFirst("\\.xlsx?$", "");
            importContext.setErrorFileForErrorData(ImportFileUtil.saveFile(name + "_error.xlsx", out.toByteArray()));
        } catch (IOException e) {
            // I/O failures while reading, writing or saving are rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    private Row getRow(Sheet sheet, int index) {
        Row row = sheet.getRow(index);
        return row != null ? row : sheet.createRow(index);
    }
}
