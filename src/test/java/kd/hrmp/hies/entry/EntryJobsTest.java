package kd.hrmp.hies.entry;

import static example.EntryExample.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.util.MethodUtil;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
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

    private Map<String, Object> importRows(String taskId, String[]... values) throws Exception {
        fillRows(template, values);
        runImport(taskId, template, PLUGINS);
        return EntryImportUtil.readImportTaskMsg(taskId, "result");
    }

    @Test
    void templateHoldsTheEntryFieldsAndThePluginColumns() throws Exception {
        Map<Integer, Collection<String>> rows = readRows(template);
        assertEquals("员工", sheetName(template));
        assertEquals(List.of("员工#entryentity"), rows.get(1));
        assertEquals(List.of("entryentity_id", "textfield", "name", "gender", "dept.number", "dept.name", "birthday",
            "worktime", "controlFlag", "cusfield"), rows.get(3));
        assertEquals(List.of("内码", "工号", "*姓名", "性别", "部门.编码", "部门.名称", "出生日期", "上班时间", "控制字段", "自定义字段"),
            rows.get(4));
    }

    @Test
    void templateCheckAcceptsItsOwnTemplateAndRejectsOthers() throws Exception {
        Map<Integer, Collection<String>> rows = readRows(template);
        Result empty = service.entryTemplateValidate("员工", FORM, ENTRY, false, PLUGINS, null, rows);
        assertEquals("工作表“员工”第0行：模板中没有要引入的数据。", empty.getMsg().strip());

        fillRows(template, new String[][] {{"E009", "钱七", "", "", "", ""}});
        rows = readRows(template);
        assertTrue(service.entryTemplateValidate("员工", FORM, ENTRY, false, PLUGINS, null, rows).isSuccess());
        Result other = service.entryTemplateValidate("员工", "other_form", ENTRY, false, PLUGINS, null, rows);
        assertFalse(other.isSuccess());
        assertTrue(other.getMsg().startsWith("工作表“员工”第1行："), other.getMsg());

        rows.get(3).remove("name");
        rows.get(3).add("nofield");
        String msg = service.entryTemplateValidate("员工", FORM, ENTRY, false, PLUGINS, null, rows).getMsg();
        assertTrue(msg.contains("name（姓名）") && msg.contains("nofield"), msg);
    }

    @Test
    void importUpdatesByNumberAddsNewRowsAndReportsTheBadOne() throws Exception {
        Map<String, Object> result = importRows("import", new String[][] {
            {"E001", "张三丰", "男", "D02", "2001-02-03", "09:15:00"},
            {"E003", "王五", "女", "D01", "", ""}, {"E004", "", "男", "D01", "", ""}});
        assertEquals(List.of("E001 张三丰 1 D02 Sat Feb 03 00:00:00 UTC 2001 33300", "E002 李四 2 D03 null null",
            "E003 王五 2 D01 null -1"), rows());
        assertEquals(2, result.get("successedBillCount"));
        assertEquals(3, result.get("totalBillCount"));
        Map<Integer, Collection<String>> report = readRows((String) result.get("errorFileForErrorData"));
        assertEquals(List.of("E004", "男", "D01", "C列“*姓名”为必录项，请填写。"), report.get(7));
    }

    @Test
    void nameFormatImportFindsDepartmentsByName() throws Exception {
        Map<String, Object> params = templateParams();
        params.put("baseinfoformat", "name");
        String names = (String) service.downLoadTemplate(params).getData();
        fillRows(names, new String[][] {{"E001", "张三", "男", "销售部", "", ""}, {"E009", "孙二", "女", "不存在部", "", ""}});
        runImport("names", names, PLUGINS, "name");
        Map<String, Object> result = EntryImportUtil.readImportTaskMsg("names", "result");
        Map<Integer, Collection<String>> report = readRows((String) result.get("errorFileForErrorData"));
        assertEquals("null列“null”的值不存在部不存在或不可用。", new ArrayList<>(report.get(6)).get(4));
        assertEquals(List.of("E001 张三 1 D02 null -1", "E002 李四 2 D03 null null"), rows());
        assertEquals(1, result.get("successedBillCount"));
    }

    @Test
    void stoppedImportLeavesTheModelAndSaysSo() throws Exception {
        fillRows(template, new String[][] {{"E005", "赵六", "女", "D01", "", ""}});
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
        assertEquals(2, result.get("total"));
        Map<Integer, Collection<String>> rows = readRows((String) result.get("url"));
        assertEquals(List.of("E001", "张三", "男", "D01", "研发部"), new ArrayList<>(rows.get(5)).subList(1, 6));
        assertEquals(List.of("E002", "李四", "女", "D03", "财务部"), new ArrayList<>(rows.get(6)).subList(1, 6));
    }

    @Test
    void rowsWithBadValuesAreLoggedAndRowsWithoutNumberAreAdded() throws Exception {
        Map<String, Object> result = importRows("bad-values", new String[][] {
            {"E006", "周八", "男", "D99", "", ""}, {"E007", "吴九", "男", "D01", "二〇〇一年", ""},
            {"E008", "郑十", "未知", "D01", "", "25:99"}, {"", "冯一", "女", "D01", "", ""}});
        Map<Integer, Collection<String>> report = readRows((String) result.get("errorFileForErrorData"));
        assertEquals("E列“部门.编码”的值D99不存在或不可用。", new ArrayList<>(report.get(5)).get(4));
        assertEquals("G列“出生日期”的值二〇〇一年格式错误。", new ArrayList<>(report.get(6)).get(5));
        assertEquals("D列“性别”的值未知不在下拉选项中。；H列“上班时间”的值25:99格式错误。", new ArrayList<>(report.get(7)).get(5));
        assertEquals(List.of("E001 张三 1 D01 null null", "E002 李四 2 D03 null null", "null 冯一 2 D01 null -1"), rows());
        assertEquals(1, result.get("successedBillCount"));
    }
}
