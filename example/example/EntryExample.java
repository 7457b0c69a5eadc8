/*
 * The host's part of an entry import and export, run through the project's real classes and the
 * host stand-ins of stubs/: registers a form, opens its view, downloads the import template,
 * validates it, imports rows from it, stops an import and exports the entry rows.
 */
package example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONObject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.util.MethodUtil;
import kd.hrmp.hies.entry.common.plugin.impt.AfterValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
import kd.hrmp.hies.entry.core.init.EntryExcelImportTask;
import kd.hrmp.hies.entry.mservice.EntryServiceImpl;

/**
 * Runs a fixed sequence in which each step reads state left by the earlier ones. registerForm must
 * come first, because openView and every service call look up the metadata it registers and
 * openView reads the department keys it stores. The import steps rewrite the downloaded template
 * in place.
 */
public class EntryExample {

    public static final String FORM = "kdtest_form";
    public static final String ENTRY = "entryentity";
    public static final String ENTRY_ITEM_ID = "entryentity_item";
    public static final String PAGE = "kdtest_page";
    public static final String APP = "hies";
    /**
     * Comma-separated plug-in class names, passed to the template check and both imports. The
     * stopped import appends one more name after a comma.
     */
    public static final String PLUGINS = "kd.hrmp.hies.entry.formplugin.plugindemo.UniqueFieldsPlugin,"
        + "kd.hrmp.hies.entry.formplugin.plugindemo.DemoEntryImportPlugin";
    /**
     * Shared by the stopped import in main and by UserStopsImport, which always names this id
     * rather than the id of the task that is running.
     */
    public static final String STOP_TASK = "stop-task";

    /**
     * Department number to primary key. It is filled by registerForm after each save and read by
     * openView; it stays empty until registerForm has run.
     */
    private static final Map<String, Object> DEPT_IDS = new HashMap<>();

    /**
     * One formatter for all cell reads. It yields the text a cell displays, so header keys and row
     * values are compared as strings.
     */
    private static final DataFormatter FORMATTER = new DataFormatter();

    /** The user presses "stop" once the first rows are validated. */
    public static class UserStopsImport implements HREntryImportPlugin {
        @Override
        public void afterValidate(AfterValidateEventArgs eventArgs) {
            // Fires after validation and requests termination for STOP_TASK, whichever task raised
            // the event.
            EntryImportUtil.triggerTerminate(STOP_TASK);
        }
    }

    public static void main(String[] args) throws Exception {
        registerForm();
        IDataModel model = openView();
        EntryServiceImpl service = new EntryServiceImpl();

        Result template = service.downLoadTemplate(templateParams());
        // The template result's data is the path of the written file, which the later steps read
        // and overwrite.
        String path = (String) template.getData();
        Map<Integer, Collection<String>> rows = readRows(path);
        System.out.println("2. template: " + path + " " + template.getMsg());
        // Keys are 0-based row indexes: row 3 holds the field keys that fillRows maps columns by,
        // and row 4 holds the captions.
        System.out.println("   sheet " + sheetName(path) + ", header: " + rows.get(4) + " keys: " + rows.get(3));

        // Gender is written as the captions 男/女, not the values 1/2 that openView sets. The last
        // row leaves the must-input name and both date/time cells blank.
        fillRows(path, new String[][] {{"E001", "张三丰", "男", "D02", "2001-02-03", "09:15:00"},
            {"E003", "王五", "女", "D01", "1999-12-31", "18:00:00"}, {"E004", "", "男", "D01", "", ""}});
        // Read again because fillRows rewrote the file, so validation sees the new data rows.
        rows = readRows(path);
        Result valid = service.entryTemplateValidate(sheetName(path), FORM, ENTRY, false, PLUGINS, null, rows);
        System.out.println("3. template check: success=" + valid.isSuccess() + " " + valid.getMsg());
        // The same rows checked against a form id that registerForm never registers.
        Result other = service.entryTemplateValidate(sheetName(path), "other_form", ENTRY, false, PLUGINS, null, rows);
        System.out.println("   another form's template: success=" + other.isSuccess() + " " + other.getMsg());

        // The short overload imports with the number format and no extParam.
        runImport("import-task", path, PLUGINS);
        System.out.println("4. entry rows after the import:");
        model.getEntryEntity(ENTRY).forEach(row -> System.out.println("   " + describe(row)));
        Map<String, Object> result = EntryImportUtil.readImportTaskMsg("import-task", "result");
        System.out.println("   result: " + result);
        // The result map holds the error file's path under this key; readRows then opens it like
        // any workbook.
        String report = (String) result.get("errorFileForErrorData");
        System.out.println("   error report: " + report);
        readRows(report).forEach((index, cells) -> {
            // Skips indexes 0 to 4, the template head that holds the keys and captions.
            if (index > 4) {
                // Prints a 1-based sheet row, e.g. index 5 prints as row 6.
                System.out.println("   row " + (index + 1) + ": " + cells);
            }
        });

        // fillRows first removes every earlier data row, so this file holds only the one new row.
        fillRows(path, new String[][] {{"E005", "赵六", "女", "D01", "", ""}});
        // Adding UserStopsImport makes this run request its own termination once its first rows
        // are validated.
        runImport(STOP_TASK, path, PLUGINS + "," + UserStopsImport.class.getName());
        // The status is read straight from the app cache under the import path of this task id.
        System.out.println("5. stopped import: status " + HRAppCache.get(APP).get(MethodUtil.getTaskCachePath(STOP_TASK,
            ImportCacheKeyType.IMPORT, "status"), String.class) + ", result " + EntryImportUtil.readImportTaskMsg(STOP_TASK, "result"));

        Result export = service.startExportExcel(exportParams("export-task"));
        // The export leaves its result in the app cache under the export path of the task id; its
        // url entry is a file path that readRows can open.
        Map<?, ?> exported = HRAppCache.get(APP).get(MethodUtil.getTaskCachePath("export-task", ImportCacheKeyType.EXPORT, "result"), Map.class);
        System.out.println("6. export: success=" + export.isSuccess() + " " + exported);
        readRows((String) exported.get("url")).forEach((index, cells) -> System.out.println("   " + cells));
    }

    /** Registers the form and its department base data. */
    public static void registerForm() {
        // The department base data is registered before the form, whose dept field refers to it by
        // entity name.
        BasedataEntityType dept = new BasedataEntityType("hbss_dept", "部门");
        dept.addField(new TextProp("number", "编码"));
        dept.addField(new TextProp("name", "名称"));
        dept.addField(new TextProp("enable", "使用状态"));
        dept.addField(new TextProp("status", "数据状态"));
        EntityMetadataCache.register(dept);
        for (String[] values : new String[][] {{"D01", "研发部"}, {"D02", "销售部"}, {"D03", "财务部"}}) {
            DynamicObject record = new DynamicObject(dept);
            record.set("number", values[0]);
            record.set("name", values[1]);
            record.set("enable", "1");
            record.set("status", "C");
            BusinessDataServiceHelper.save(record);
            // The key is taken after save, so the entry rows are linked by the keys the saved
            // records hold.
            DEPT_IDS.put(values[0], record.getPkValue());
        }
        EntityType entry = new EntityType(ENTRY, "员工");
        // The entry's id is what templateParams and exportParams pass as hr_entryId, while its key
        // ENTRY is what runImport passes as entryKey.
        entry.setId(ENTRY_ITEM_ID);
        entry.addField(new TextProp("textfield", "工号"));
        // Must-input; the third filled row leaves this blank.
        entry.addField(new TextProp("name", "姓名").setMustInput(true));
        // Stored values 1 and 2 with captions 男 and 女: openView sets values, and the filled
        // template carries captions.
        entry.addField(new ComboProp("gender", "性别").addItem("1", "男").addItem("2", "女"));
        entry.addField(new BasedataProp("dept", "部门", "hbss_dept"));
        entry.addField(new DateProp("birthday", "出生日期"));
        entry.addField(new TimeProp("worktime", "上班时间"));
        MainEntityType form = new MainEntityType(FORM, "员工名册");
        form.addEntry(entry);
        EntityMetadataCache.register(form);
    }

    /** Opens the form's view with two entry rows. */
    public static IDataModel openView() {
        // PAGE here is the same page id the template, import and export parameters name.
        IDataModel model = new FormView(PAGE, new FormShowParameter(FORM, APP)).getModel();
        for (String[] values : new String[][] {{"E001", "张三", "1", "D01"}, {"E002", "李四", "2", "D03"}}) {
            // The returned index addresses the new row in the setValue calls below.
            int row = model.createNewEntryRow(ENTRY);
            model.setValue("textfield", values[0], row);
            model.setValue("name", values[1], row);
            model.setValue("gender", values[2], row);
            // Base data is set by primary key, taken from the keys registerForm stored.
            model.setValue("dept", DEPT_IDS.get(values[3]), row);
        }
        return model;
    }

    public static Map<String, Object> templateParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("formId", FORM);
        params.put("pageId", PAGE);
        params.put("hr_entryId", ENTRY_ITEM_ID);
        params.put("importPlugin", PLUGINS);
        params.put("ListName", "员工名册");
        // Base data columns are keyed by number here, so fillRows finds a dept.number column in
        // this template.
        params.put("baseinfoformat", "number");
        params.put("ServiceAppId", APP);
        return params;
    }

    /** Runs the import task the way the host's scheduler does for an uploaded file. */
    public static void runImport(String taskId, String path, String plugins) throws Exception {
        runImport(taskId, path, plugins, "number", null);
    }

    /**
     * Runs the import of a file whose base data columns hold the given format, "number" or "name",
     * with the plug-ins' extParam JSON text (or null).
     */
    public static void runImport(String taskId, String path, String plugins, String format, String extParam) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("requestContext", RequestContext.get());
        map.put("orgMap", new HashMap<>());
        map.put("entryKey", ENTRY);
        map.put("ServiceAppId", APP);
        map.put("formId", FORM);
        map.put("pageId", PAGE);
        // Size and name are taken from the local file, whose path is also given as both URLs.
        map.put("fileSize", new File(path).length());
        map.put("fileUrl", path);
        map.put("fileLocalUrl", path);
        map.put("fileName", new File(path).getName());
        // Counts every row readRows returns, the head rows included, not just the data rows.
        map.put("totalRow", readRows(path).size());
        map.put("baseinfoformat", format);
        map.put("hasMergeColumn", false);
        String sheet = sheetName(path);
        map.put("entryName", sheet);
        // A JSON array that names only the first sheet.
        map.put("effectSheetNames", JSONObject.toJSONString(List.of(sheet)));
        map.put("importPlugin", plugins);
        map.put("extParam", extParam);
        EntryExcelImportTask task = new EntryExcelImportTask();
        task.setTaskId(taskId);
        // Runs on the calling thread, so main can read the task's cached result as soon as this
        // returns.
        task.execute(RequestContext.get(), map);
    }

    public static Map<String, Object> exportParams(String taskId) {
        Map<String, Object> custom = new HashMap<>();
        custom.put("formId", FORM);
        custom.put("hr_entryId", ENTRY_ITEM_ID);
        custom.put("exportPlugin", "kd.hrmp.hies.entry.formplugin.plugindemo.DemoEntryExportPlugin");
        custom.put("ServiceAppId", APP);
        custom.put("ListName", "员工名册");
        Map<String, Object> params = new HashMap<>();
        params.put("requestContext", RequestContext.get());
        // Fixed at 2, the number of rows openView creates, whatever the import has added since.
        params.put("totalRow", 2);
        params.put("pageId", PAGE);
        // The custom parameters travel as one JSON text.
        params.put("customParams", JSONObject.toJSONString(custom));
        params.put("taskPkId", taskId);
        params.put("sheetName", "员工");
        params.put("downLoadFileName", "员工名册");
        return params;
    }

    public static String describe(DynamicObject row) {
        DynamicObject dept = row.getDynamicObject("dept");
        // A row without a department prints the word null in that position.
        return row.getString("textfield") + " " + row.getString("name") + " " + row.getString("gender") + " "
            + (dept == null ? null : dept.getString("number")) + " " + row.get("birthday") + " " + row.get("worktime");
    }

    /**
     * Writes the given rows (values in the order of fields) from the first data row on; the
     * department goes into the number column, or the name column of a name-format template.
     */
    public static void fillRows(String path, String[][] values) throws Exception {
        Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(Files.readAllBytes(Path.of(path))));
        Sheet sheet = wb.getSheetAt(0);
        Map<String, Integer> columns = new HashMap<>();
        // Maps each key in row 3 to its column index; if a key appears twice, the later column
        // wins.
        sheet.getRow(3).forEach(cell -> columns.put(FORMATTER.formatCellValue(cell), cell.getColumnIndex()));
        // Uses the number column when present, otherwise the name column of a name-format
        // template.
        String dept = columns.containsKey("dept.number") ? "dept.number" : "dept.name";
        String[] keys = {"textfield", "name", "gender", dept, "birthday", "worktime"};
        int first = EntryImportUtil.getFirstDataRowNumber(false);
        // Clears every row from the first data row to the last, so earlier data never mixes with
        // the new rows.
        for (int r = first; r <= sheet.getLastRowNum(); r++) {
            sheet.removeRow(sheet.getRow(r));
        }
        for (int r = 0; r < values.length; r++) {
            Row row = sheet.createRow(first + r);
            for (int k = 0; k < keys.length; k++) {
                // Each value lands in the column of the key at the same position, e.g.
                // values[r][3] goes to the dept column.
                row.createCell(columns.get(keys[k])).setCellValue(values[r][k]);
            }
        }
        // Overwrites the file that was read, which is why the bytes were loaded into memory first.
        try (FileOutputStream out = new FileOutputStream(path)) {
            wb.write(out);
        }
        wb.close();
    }

    /** The non-blank cell texts of each non-empty row of the first sheet, by 0-based row index. */
    public static Map<Integer, Collection<String>> readRows(String path) throws Exception {
        Map<Integer, Collection<String>> rows = new TreeMap<>();
        // Opened read-only with no password, so reading never alters the file; the workbook closes
        // on exit.
        try (Workbook wb = WorkbookFactory.create(new File(path), null, true)) {
            for (Row row : wb.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                // Missing cells are skipped and blank texts are dropped below, so list positions
                // do not match column positions.
                for (Cell cell : row) {
                    String text = FORMATTER.formatCellValue(cell);
                    if (!text.isEmpty()) {
                        cells.add(text);
                    }
                }
                // A row that exists but has only blank cells still gets an entry, with an empty
                // list.
                rows.put(row.getRowNum(), cells);
            }
        }
        return rows;
    }

    public static String sheetName(String path) throws Exception {
        try (Workbook wb = WorkbookFactory.create(new File(path), null, true)) {
            // The first sheet's name, the same sheet that fillRows and readRows use.
            return wb.getSheetName(0);
        }
    }
}
