/*
 * Reads the uploaded workbook of an entry import. For each sheet the context names it takes the
 * row of field keys (row 4) and the titles above the data, maps every field key to its column letter,
 * and turns each non-blank data row into an ImportBillData holding, under the entry key, the row's
 * values typed for their fields. Each row goes to the plug-ins (afterParseBillData) and then to the
 * starter's parse queue. Reading ends early when the task's status in the "hies" cache is "stop".
 */
package kd.hrmp.hies.entry.core.parse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.common.plugin.impt.AfterParseBillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
import kd.hrmp.hies.entry.core.init.EntryImportContext;
import kd.hrmp.hies.entry.core.init.EntryImportStarter;

/**
 * Its only product is what it puts on the starter's parse queue and context; call() always returns
 * null.
 */
public class EntryParser implements Callable<String> {

    private static final Log LOGGER = LogFactory.getLog(EntryParser.class);

    private final EntryImportStarter importStarter;

    /**
     * Turns every cell into the text the sheet would show, so key, title and data cells are all
     * read the same way before any typing.
     */
    private final DataFormatter formatter = new DataFormatter();

    public EntryParser(EntryImportStarter importStarter) {
        this.importStarter = importStarter;
    }

    @Override
    public String call() {
        EntryImportContext importContext = importStarter.getImportContext();
        // Opens the upload read-only with no password; try-with-resources closes it whether
        // parsing ends, stops or fails.
        try (Workbook wb = WorkbookFactory.create(new File(importContext.getFileLocalPath()), null, true)) {
            MethodUtil.syncRequestTraceId(importContext.getRc());
            // Sheets named in the context but absent from the workbook are skipped without any
            // log.
            for (String sheetName : importContext.getEffectSheetNames()) {
                Sheet sheet = wb.getSheet(sheetName);
                if (sheet != null) {
                    parseSheet(importContext, sheet);
                }
            }
        } catch (Throwable exception) {
            LOGGER.error("EntryParser-call() error:", exception);
            int row = EntryImportUtil.getFirstDataRowNumber(importContext.isHasMergeColumn()) + 1;
            importContext.getImportLog().writeRowLog(importContext.getEntryName(), row, row, HIESUtil.formatException(exception));
            importStarter.setStoped(true);
        } finally {
            // Runs on every path; the end flag is set before waiters are notified, so the flag is
            // already true when they wake.
            importStarter.setEnd(true);
            importStarter.notifyWhenEnd();
        }
        return null;
    }

    private void parseSheet(EntryImportContext importContext, Sheet sheet) throws InterruptedException {
        // Zero-based index of the first data row; the titles are read from the row just above it.
        int firstDataRow = EntryImportUtil.getFirstDataRowNumber(importContext.isHasMergeColumn());
        Row keyRow = sheet.getRow(3);
        Row titleRow = sheet.getRow(firstDataRow - 1);
        // Keyed by column index and kept in sheet order, so each row's JSON lists fields in column
        // order.
        Map<Integer, String> keys = new LinkedHashMap<>();
        for (Cell cell : keyRow) {
            String key = formatter.formatCellValue(cell).trim();
            if (!key.isEmpty()) {
                // Column index to letters, e.g. 0 gives "A" and 27 gives "AB".
                String column = CellReference.convertNumToColString(cell.getColumnIndex());
                keys.put(cell.getColumnIndex(), key);
                // These context maps are shared by all sheets, so a key found again in a later
                // sheet overwrites the column stored for it.
                importContext.getCellIndexOfEntities().put(key, column);
                Cell title = titleRow == null ? null : titleRow.getCell(cell.getColumnIndex());
                // With no title row or no title cell in that column, the field key itself stands
                // as the title.
                importContext.getCellNameIndexOfEntities().put(column, title == null ? key : formatter.formatCellValue(title));
            }
        }
        String entryKey = importContext.getEntryKey();
        EntityType entryType = importContext.getEntityType().getAllEntities().get(entryKey);
        int count = 0;
        // getLastRowNum is the zero-based index of the last row, hence the inclusive bound.
        for (int r = firstDataRow; r <= sheet.getLastRowNum(); r++) {
            // Checked before every row, so a stop takes effect between rows; rows already queued
            // stay queued.
            if (isStopped(importContext)) {
                break;
            }
            JSONObject rowJson = parseRow(sheet.getRow(r), keys, entryType);
            // A missing row or one whose cells are all blank is skipped and not counted.
            if (rowJson.isEmpty()) {
                continue;
            }
            JSONObject data = new JSONObject();
            data.put(entryKey, rowJson);
            // Both row numbers are r + 1, the 1-based sheet row the reporter later writes its
            // message beside.
            ImportBillData billData = new ImportBillData(importContext.getMainFormId(), sheet.getSheetName(), r + 1, r + 1, data);
            AfterParseBillDataEventArgs args = new AfterParseBillDataEventArgs(importContext);
            args.setData(billData);
            // Fired before the put, so changes the plug-in makes to this billData object are in
            // what is queued.
            HREntryImpPluginEngine.fireImptPluginEvent(importStarter, "afterParseBillData", args);
            importStarter.getParserQueue().put(billData);
            importContext.addParserCount();
            count++;
        }
        // Counts are added once per sheet after its loop, so a stopped sheet records only the rows
        // queued before the stop.
        importContext.addTotalBillCount(count);
        importContext.getSheetRowCountMap().put(sheet.getSheetName(), count);
    }

    private boolean isStopped(EntryImportContext importContext) {
        // Any status other than "stop", including none at all, lets reading go on.
        String status = HRAppCache.get("hies").get(
            MethodUtil.getTaskCachePath(importContext.getTaskid(), ImportCacheKeyType.IMPORT, "status"), String.class);
        return HRStringUtils.equals("stop", status);
    }

    /** The row's non-blank cells by field key; base data as {number|name: text}, multi base data as a list of them. */
    private JSONObject parseRow(Row row, Map<Integer, String> keys, EntityType entryType) {
        JSONObject rowJson = new JSONObject();
        if (row == null) {
            return rowJson;
        }
        // Blank cells are skipped, so a field left empty in the sheet is absent from the row JSON
        // rather than set to empty.
        keys.forEach((index, key) -> {
            Cell cell = row.getCell(index);
            String text = cell == null ? "" : formatter.formatCellValue(cell).trim();
            if (text.isEmpty()) {
                return;
            }
            int dot = key.indexOf('.');
            if (dot < 0) {
                // A key that is not a field of the entry keeps its text, since toValue's
                // instanceof tests all fail on null.
                rowJson.put(key, toValue(entryType.getFields().get(key), cell, text));
                return;
            }
            // "dept.number" gives field "dept" and sub key "number"; the dept.number and dept.name
            // columns merge into one object such as {number: "D01", name: "…"}.
            String fieldKey = key.substring(0, dot);
            String subKey = key.substring(dot + 1);
            IDataEntityProperty field = entryType.getFields().get(fieldKey);
            if (field instanceof MulBasedataProp) {
                JSONArray items = rowJson.containsKey(fieldKey) ? rowJson.getJSONArray(fieldKey) : new JSONArray();
                // Split on an ASCII or a full-width comma; the i-th piece goes into the i-th
                // object, so "D01,D02" under .number and "A,B" under .name give
                // [{number:D01,name:A},{number:D02,name:B}].
                String[] values = text.split("[,，]");
                for (int i = 0; i < values.length; i++) {
                    if (items.size() <= i) {
                        items.add(new JSONObject());
                    }
                    items.getJSONObject(i).put(subKey, values[i].trim());
                }
                rowJson.put(fieldKey, items);
            } else if (field != null) {
                JSONObject value = rowJson.containsKey(fieldKey) ? rowJson.getJSONObject(fieldKey) : new JSONObject();
                value.put(subKey, text);
                rowJson.put(fieldKey, value);
            }
        });
        return rowJson;
    }

    /** The cell's value in the type of its field; text that does not fit is kept for the format check. */
    private Object toValue(IDataEntityProperty field, Cell cell, String text) {
        // Any parse error falls to the catch and the raw text is returned, so the format validator
        // can report it instead of the parser failing.
        try {
            if (field instanceof IntegerProp) {
                return Integer.valueOf(text);
            } else if (field instanceof BigIntProp) {
                return Long.valueOf(text);
            } else if (field instanceof DateProp || field instanceof DateTimeProp) {
                // Date-formatted numeric cells are read directly; anything else must match the
                // pattern, so "2001-02-03" parses for a date field.
                if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                String pattern = field instanceof DateProp ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
                return new SimpleDateFormat(pattern).parse(text);
            } else if (field instanceof TimeProp) {
                // ISO local time, so "09:15:00" parses and "25:99" throws and is kept as text.
                return LocalTime.parse(text);
            } else if (field instanceof BooleanProp) {
                // Only the two localized yes/no strings become booleans; any other text is kept
                // for the format check.
                if (ResManager.loadKDString("是", "EntryExcelTemplateGenerator_5", "hrmp-hies-entry").equals(text)) {
                    return Boolean.TRUE;
                }
                return ResManager.loadKDString("否", "EntryExcelTemplateGenerator_4", "hrmp-hies-entry").equals(text) ? Boolean.FALSE : text;
            }
        } catch (Exception e) {
            return text;
        }
        return text;
    }
}
