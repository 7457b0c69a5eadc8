/*
 * Runs the entry import and export end to end through EntryServiceImpl: most tests download a
 * template, fill data rows, run an import or export task, then read back the entry rows of the
 * model, the task result and the report or export workbook. Helpers and constants such as FORM,
 * ENTRY, PLUGINS, fillRows, runImport and readRows come from the static import of EntryExample.
 * The form is registered once for the class, and a fresh view and template are made before each
 * test. Entry rows are compared as describe() strings in model order, and workbook rows by their
 * zero-based index as readRows returns them. Two tests call the validators and the demo plugin
 * directly instead of running a task.
 */
package kd.hrmp.hies.entry;

import static example.EntryExample.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.core.validate.dto.BaseDataContainer;
import kd.hrmp.hies.entry.common.plugin.expt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.HREntryExportPlugin;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
import kd.hrmp.hies.entry.core.validate.EntryControlledBDValidator;
import kd.hrmp.hies.entry.core.validate.EntryDataValidateParams;
import kd.hrmp.hies.entry.core.validate.EntryFormatValidator;
import kd.hrmp.hies.entry.core.validate.InnerEntryValidateHandler;
import kd.hrmp.hies.entry.formplugin.plugindemo.DemoEntryImportPlugin;
import kd.hrmp.hies.entry.mservice.EntryServiceImpl;

/** Each job of the example, run through the service, the import task and the host stand-ins. */
class EntryJobsTest {

    private final EntryServiceImpl service = new EntryServiceImpl();

    private IDataModel model;

    private String template;

    @BeforeAll
    static void register() {
        registerForm();
    }

    @BeforeEach
    void open() {
        model = openView();
        template = (String) service.downLoadTemplate(templateParams()).getData();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        model.getEntryEntity(ENTRY).forEach(row -> rows.add(describe(row)));
        return rows;
    }

    /**
     * Fills the shared template with the given rows, runs the task with PLUGINS, "number" and a
     * custom params JSON, then reads the task's result map.
     */
    private Map<String, Object> importRows(String taskId, String[]... values) throws Exception {
        fillRows(template, values);
        runImport(taskId, template, PLUGINS, "number", "{\"source\":\"test\"}");
        return EntryImportUtil.readImportTaskMsg(taskId, "result");
    }

    @Test
    void templateHoldsTheEntryFieldsAndThePluginColumns() throws Exception {
        // Row 1 holds the sheet#entry marker, row 3 the field keys and row 4 the titles, where "*"
        // marks the required name.
        Map<Integer, Collection<String>> rows = readRows(template);
        assertEquals("员工", sheetName(template));
        assertEquals(List.of("员工#entryentity"), rows.get(1));
        assertEquals(List.of("entryentity_id", "textfield", "name", "gender", "dept.number", "dept.name", "birthday",
            "worktime", "controlFlag", "cusfield"), rows.get(3));
        assertEquals(List.of("内码", "工号", "*姓名", "性别", "部门.编码", "部门.名称", "出生日期", "上班时间", "控制字段", "自定义字段"),
            rows.get(4));

        // The "number_name" format leaves the key row unchanged, dept.number and dept.name
        // included.
        Map<String, Object> params = templateParams();
        params.put("baseinfoformat", "number_name");
        assertEquals(rows.get(3), readRows((String) service.downLoadTemplate(params).getData()).get(3));
    }

    @Test
    void personTemplateListsNumbersUnderTheNumberColumn() throws Exception {
        EntityType entry = new EntityType("personentry", "人员");
        entry.setId("personentry_item");
        entry.addField(new PersonProp());
        MainEntityType form = new MainEntityType("person_form", "人员名册");
        form.addEntry(entry);
        EntityMetadataCache.register(form);
        new FormView("person_page", new FormShowParameter("person_form", APP));
        Map<String, Object> params = templateParams();
        // The person form replaces the form, page and entry ids, so the template is built for the
        // PersonProp field.
        params.putAll(Map.of("formId", "person_form", "pageId", "person_page", "hr_entryId", "personentry_item"));
        String path = (String) service.downLoadTemplate(params).getData();
        try (Workbook wb = WorkbookFactory.create(new File(path), null, true)) {
            Row first = wb.getSheet("人员DDM").getRow(0);
            // The first row of the DDM sheet carries the department number in column 1 and its
            // name in column 2.
            assertEquals(List.of("D01", "研发部"), List.of(first.getCell(1).getStringCellValue(),
                first.getCell(2).getStringCellValue()));
        }
    }

    /** An HR person field, here on the departments. */
    static class PersonProp extends BasedataProp implements IQueryProp {
        PersonProp() {
            super("person", "人员", "hbss_dept");
        }
    }

    @Test
    void templateCheckAcceptsItsOwnTemplateAndRejectsOthers() throws Exception {
        Map<Integer, Collection<String>> rows = readRows(template);
        // A template with no data rows fails with the message placed at row 0.
        Result empty = service.entryTemplateValidate("员工", FORM, ENTRY, false, PLUGINS, null, rows);
        assertEquals("工作表“员工”第0行：模板中没有要引入的数据。", empty.getMsg().strip());

        fillRows(template, new String[][] {{"E009", "钱七", "", "", "", ""}});
        rows = readRows(template);
        assertTrue(service.entryTemplateValidate("员工", FORM, ENTRY, false, PLUGINS, null, rows).isSuccess());
        // Plugins are a comma-separated list of class names; adding AfterTemplateValidatePlugin
        // still passes.
        assertTrue(service.entryTemplateValidate("员工", FORM, ENTRY, false,
            PLUGINS + ",kd.hrmp.hies.entry.formplugin.plugindemo.AfterTemplateValidatePlugin", null, rows).isSuccess());
        Result other = service.entryTemplateValidate("员工", "other_form", ENTRY, false, PLUGINS, null, rows);
        assertFalse(other.isSuccess());
        assertTrue(other.getMsg().startsWith("工作表“员工”第1行："), other.getMsg());

        // Dropping the required key and adding an unknown one makes the message name the field
        // with its title and the unknown key.
        rows.get(3).remove("name");
        rows.get(3).add("nofield");
        String msg = service.entryTemplateValidate("员工", FORM, ENTRY, false, PLUGINS, null, rows).getMsg();
        assertTrue(msg.contains("name（姓名）") && msg.contains("nofield"), msg);
    }

    @Test
    void importUpdatesByNumberAddsNewRowsAndReportsTheBadOne() throws Exception {
        // E001 exists and is updated, E003 is new and added, E004 has no name and fails, so 2 of 3
        // rows succeed while E002 is untouched.
        Map<String, Object> result = importRows("import", new String[][] {
            {"E001", "张三丰", "男", "D02", "2001-02-03", "09:15:00"},
            {"E003", "王五", "女", "D01", "", ""}, {"E004", "", "男", "D01", "", ""}});
        assertEquals(List.of("E001 张三丰 1 D02 Sat Feb 03 00:00:00 UTC 2001 33300", "E002 李四 2 D03 null null",
            "E003 王五 2 D01 null -1"), rows());
        assertEquals(2, result.get("successedBillCount"));
        assertEquals(3, result.get("totalBillCount"));
        Map<Integer, Collection<String>> report = readRows((String) result.get("errorFileForErrorData"));
        // The third data row sits at index 7; its blank cells are not in the list, and the message
        // follows the values.
        assertEquals(List.of("E004", "男", "D01", "C列“*姓名”为必录项，请填写。"), report.get(7));

        // Blank date and time cells never reach the row JSON, so E001 keeps the values set by the
        // first import.
        importRows("no-time", new String[][] {{"E001", "张三丰", "男", "D02", "", ""}});
        assertEquals("E001 张三丰 1 D02 Sat Feb 03 00:00:00 UTC 2001 33300", rows().get(0));
    }

    @Test
    void nameFormatImportFindsDepartmentsByName() throws Exception {
        Map<String, Object> params = templateParams();
        params.put("baseinfoformat", "name");
        String names = (String) service.downLoadTemplate(params).getData();
        // The first row moves E001 to the department named, the second names one that does not
        // exist and is reported.
        fillRows(names, new String[][] {{"E001", "张三", "男", "销售部", "", ""}, {"E009", "孙二", "女", "不存在部", "", ""}});
        runImport("names", names, PLUGINS, "name", null);
        Map<String, Object> result = EntryImportUtil.readImportTaskMsg("names", "result");
        Map<Integer, Collection<String>> report = readRows((String) result.get("errorFileForErrorData"));
        assertEquals("null列“null”的值不存在部不存在或不可用。", new ArrayList<>(report.get(6)).get(4));
        assertEquals(List.of("E001 张三 1 D02 null null", "E002 李四 2 D03 null null"), rows());
        assertEquals(1, result.get("successedBillCount"));
    }

    @Test
    void stoppedImportLeavesTheModelAndSaysSo() throws Exception {
        fillRows(template, new String[][] {{"E005", "赵六", "女", "D01", "", ""}});
        // UserStopsImport sets the stop status, so the result flags a user stop and the entry
        // keeps its two rows.
        runImport(STOP_TASK, template, PLUGINS + "," + UserStopsImport.class.getName());
        assertEquals("stop", HRAppCache.get(APP).get(MethodUtil.getTaskCachePath(STOP_TASK, ImportCacheKeyType.IMPORT,
            "status"), String.class));
        assertEquals("true", EntryImportUtil.readImportTaskMsg(STOP_TASK, "result").get("userHasTerminator"));
        assertEquals(2, rows().size());
    }

    @Test
    void exportWritesTheEntryRows() throws Exception {
        assertTrue(service.startExportExcel(exportParams("export")).isSuccess());
        Map<?, ?> result = HRAppCache.get(APP).get(MethodUtil.getTaskCachePath("export", ImportCacheKeyType.EXPORT,
            "result"), Map.class);
        // Two entry rows exported; data starts at index 5 and column 0 is skipped in the compare.
        assertEquals(2, result.get("total"));
        Map<Integer, Collection<String>> rows = readRows((String) result.get("url"));
        assertEquals(List.of("E001", "张三", "男", "D01", "研发部"), new ArrayList<>(rows.get(5)).subList(1, 6));
        assertEquals(List.of("E002", "李四", "女", "D03", "财务部"), new ArrayList<>(rows.get(6)).subList(1, 6));

        Map<String, Object> params = exportParams("export-header");
        JSONObject custom = JSONObject.parseObject((String) params.get("customParams"));
        // The export plugin class name is passed inside customParams, which are parsed, changed
        // and written back as JSON.
        custom.put("exportPlugin", NumberAndNameOnly.class.getName());
        params.put("customParams", custom.toJSONString());
        assertTrue(service.startExportExcel(params).isSuccess());
        result = HRAppCache.get(APP).get(MethodUtil.getTaskCachePath("export-header", ImportCacheKeyType.EXPORT,
            "result"), Map.class);
        assertEquals(List.of("textfield", "name"), readRows((String) result.get("url")).get(3));
    }

    /** An export plug-in that hands the export a header of its own. */
    public static class NumberAndNameOnly implements HREntryExportPlugin {
        @Override
        public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs eventArgs) {
            // subList is a view, so it is copied; captions [id, textfield, name, …] become
            // [textfield, name].
            eventArgs.setFieldCaptions(new ArrayList<>(eventArgs.getFieldCaptions().subList(1, 3)));
        }
    }

    @Test
    void validatorsLogBadValuesOfOtherFieldKindsInsteadOfFailing() {
        EntityType entry = new EntityType("tagentry", "标签");
        // The combo field has one item only, so the imported value is not among its options.
        entry.addField(new ComboProp("sizetag", "尺码").addItem("1", "大"));
        MainEntityType form = new MainEntityType("tag_form", "标签表");
        form.addEntry(entry);
        EntityMetadataCache.register(form);
        JSONObject row = new JSONObject();
        row.put("sizetag", "特大");
        // "colors" is not a field of the entry; it must add no message and raise no error.
        row.put("colors", new JSONArray());
        JSONObject data = new JSONObject();
        data.put("tagentry", row);
        List<ImportBillData> bills = List.of(new ImportBillData("tag_form", "标签", 6, 6, data));
        EntryDataValidateParams params = new EntryDataValidateParams();
        params.setBaseDataContainer(new BaseDataContainer());
        params.addNeedFormatTelFields(List.of());
        params.addNeedFormatEmailFields(List.of());
        params.setCellIndexOfEntities(Map.of("sizetag", "B"));
        params.setCellNameIndexOfEntities(Map.of("B", "尺码"));
        ImportLog log = new ImportLog();
        // Each validator needs the shared params set before validate, the same order the manager
        // uses.
        for (InnerEntryValidateHandler validator : List.of(new EntryFormatValidator(), new EntryControlledBDValidator())) {
            validator.setCustomParams(params);
            validator.validate(bills, log);
        }
        // Exactly one message, for the combo value, logged under the sheet name and row 6.
        assertEquals(List.of("B列“尺码”的值特大不在下拉选项中。"), log.getRowErrors().get("标签").get(6).getMessages());
    }

    @Test
    void demoPluginKeepsOneRowPerRecordOnlyAfterAHistoryLookup() {
        DemoEntryImportPlugin plugin = new DemoEntryImportPlugin();
        DynamicObject[] depts = {dept("D01", "研发部"), dept("D02", "销售部"), dept("D01", "研发部")};
        // With an iscurrentversion filter the duplicate D01 record is dropped; with another filter
        // all three are kept.
        assertEquals(2, lookUp(plugin, new QFilter("iscurrentversion", "=", "1"), depts).length);
        assertEquals(3, lookUp(plugin, new QFilter("number", "!=", "D09"), depts).length);
    }

    /**
     * Both events run on one plugin instance, so what it learns from the filters in the first call
     * reaches the second.
     */
    private static DynamicObject[] lookUp(DemoEntryImportPlugin plugin, QFilter filter, DynamicObject[] datas) {
        BeforeQueryRefBdEventArgs before = new BeforeQueryRefBdEventArgs(null);
        before.setFilters(new QFilter[] {filter});
        plugin.beforeQueryRefBd(before);
        AfterQueryRefBdEventArgs after = new AfterQueryRefBdEventArgs(null);
        after.setDatas(datas);
        plugin.afterQueryRefBd(after);
        return after.getDatas();
    }

    private static DynamicObject dept(String number, String name) {
        DynamicObject dept = new DynamicObject(EntityMetadataCache.getDataEntityType("hbss_dept"));
        dept.set("number", number);
        dept.set("name", name);
        return dept;
    }

    @Test
    void rowsWithBadValuesAreLoggedAndRowsWithoutNumberAreAdded() throws Exception {
        // Rows with an unknown department, a bad date, a combo value not in options plus a bad
        // time, and no number.
        Map<String, Object> result = importRows("bad-values", new String[][] {
            {"E006", "周八", "男", "D99", "", ""}, {"E007", "吴九", "男", "D01", "二〇〇一年", ""},
            {"E008", "郑十", "未知", "D01", "", "25:99"}, {"", "冯一", "女", "D01", "", ""}});
        Map<Integer, Collection<String>> report = readRows((String) result.get("errorFileForErrorData"));
        assertEquals("E列“部门.编码”的值D99不存在或不可用。", new ArrayList<>(report.get(5)).get(4));
        assertEquals("G列“出生日期”的值二〇〇一年格式错误。", new ArrayList<>(report.get(6)).get(5));
        // Two failures of one row are joined with a full-width semicolon in the same cell.
        assertEquals("D列“性别”的值未知不在下拉选项中。；H列“上班时间”的值25:99格式错误。", new ArrayList<>(report.get(7)).get(5));
        // The row without a number is added as a new entry row, and it is the only one of the four
        // to succeed.
        assertEquals(List.of("E001 张三 1 D01 null null", "E002 李四 2 D03 null null", "null 冯一 2 D01 null -1"), rows());
        assertEquals(1, result.get("successedBillCount"));
    }
}
