/*
 * Import plugin that hooks several stages of an entry import. It tags a parsed field, appends two
 * header columns, exempts them from template checks, registers three validators and narrows
 * reference lookups. The two lookup hooks share the hasHis field: beforeQueryRefBd sets it when it
 * rewrites an iscurrentversion filter, and afterQueryRefBd trims results only when it is set. For
 * that to work, the before hook must run first on the same instance; it clears the flag on each call.
 */
package kd.hrmp.hies.entry.formplugin.plugindemo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.list.ListColumnType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.common.plugin.impt.AfterParseBillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;

/**
 * <h1>自定义扩展导入行为插件</h1>
 * <h3>1.不要对获取的BillData做导入步骤之外的多余业务操作，因为效果不可知</h3>
 *
 */
public class DemoEntryImportPlugin implements HREntryImportPlugin {

    /**
     * Set by beforeQueryRefBd for the current lookup and read by afterQueryRefBd.
     */
    private boolean hasHis = false;
    private static final Log LOGGER = LogFactory.getLog(DemoEntryImportPlugin.class);
    // 引入的单实体
    public static final String ENTITY_NAME = "kdtest_hrcs_hansdemo46";
    public static final String UPDATE_ENTITY_FIELD = "kdtest_textfield";
    public static final String ENTITY_FIELD = "textfield";
    public static final String CUS_FIELD = "cusfield";
    public static final String CONTROL_FLAG = "controlFlag";



    @Override
    public void afterParseBillData(AfterParseBillDataEventArgs eventArgs) {
        HREntryImportPlugin.super.afterParseBillData(eventArgs);
        ImportBillData billData = eventArgs.getData();
        // For each entity value, kdtest_textfield gets "_777" appended, so "abc" becomes
        // "abc_777". A missing field yields "null_777" through string concatenation.
        billData.getData().forEach((key, value) ->{
            String updateFieldValue = ((JSONObject) value).getString(UPDATE_ENTITY_FIELD);
            ((JSONObject) value).put(UPDATE_ENTITY_FIELD,updateFieldValue + "_777");
        });
    }

    @Override
    public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs eventArgs) {
        HREntryImportPlugin.super.beforeCreateHeaderColumn(eventArgs);
        List<KeyValue> headerWriterFormats = eventArgs.getHeaderWriterFormats();
        for(KeyValue headerWriterFormat: headerWriterFormats){
            System.out.println(headerWriterFormat);
        }
        // seq++ hands over its value before incrementing. With n header formats (seq 0..n-1), the
        // control column gets n and the custom column n+1. The export plugin instead starts at n+1.
        Integer seq = headerWriterFormats.size();
        KeyValue flagKeyValue = new KeyValue(CONTROL_FLAG, ResManager.loadKDString("控制字段", "DemoEntryImportPlugin_0",
                "hrmp-hies-import", new Object[0]), new Object[]{ListColumnType.EntryEntitySeq.getValue(), 0,"default"},seq++);
        KeyValue cusKeyValue = new KeyValue(CUS_FIELD, ResManager.loadKDString("自定义字段", "DemoEntryImportPlugin_1",
                "hrmp-hies-import", new Object[0]),new Object[]{ListColumnType.EntryEntitySeq.getValue(), 0,"default"},seq++);
        headerWriterFormats.add(flagKeyValue);
        headerWriterFormats.add(cusKeyValue);
    }

    @Override
    public void beforeTemplateValidate(BeforeTemplateValidateEventArgs eventArgs) {
        HREntryImportPlugin.super.beforeTemplateValidate(eventArgs);
        // 若模板中包含控制字段和自定义字段，需要设置忽略校验字段
        List<String> ignoreValidateField = new LinkedList<>();
        ignoreValidateField.add(CONTROL_FLAG);
        ignoreValidateField.add(CUS_FIELD);
        eventArgs.setIgnoreValidateField(ignoreValidateField);
    }

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs eventArgs) {
        HREntryImportPlugin.super.beforeInitValidator(eventArgs);
        // Two validators go under CUSTOM_VALIDATOR: one pairs controlFlag with textfield, the
        // other with cusfield. The one under MUST_FILL_IN_VALIDATOR requires start whenever end is
        // filled.
        eventArgs.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR,new ControlFieldMustInputEntryValidatorHandler());
        eventArgs.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new ControlCusFieldMustInputEntryValidatorHandler());
        eventArgs.setValidator(EntryValidatorEnum.MUST_FILL_IN_VALIDATOR,new DoubleMustInputEntryValidateHandler());
    }

    @Override
    public void beforeValidate(BeforeValidateEventArgs eventArgs) {
        HREntryImportPlugin.super.beforeValidate(eventArgs);
        List<ImportBillData> billDatas = eventArgs.getBillDatas();
        // Only prints the bill list to standard output; the data is not changed here or in
        // afterValidate.
        System.out.println(billDatas);
    }

    @Override
    public void afterValidate(AfterValidateEventArgs eventArgs) {
        HREntryImportPlugin.super.afterValidate(eventArgs);
        List<ImportBillData> billDatas = eventArgs.getBillDatas();
        System.out.println(billDatas);
    }

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs eventArgs) {
        hasHis = false;
        QFilter[] filters = eventArgs.getFilters();
        // Null or empty filters return at once, without calling setFilters and without setting
        // hasHis.
        if (ArrayUtils.isEmpty(filters)) {
            return;
        } else {
            // 找到第一个 iscurrentversion 条件后即停止
            outer:
            for (QFilter filter : filters) {
                // Top-level filters are checked first. The first one whose property is
                // iscurrentversion has its property and value replaced in place, and break ends
                // the whole scan.
                if ("iscurrentversion".equals(filter.getProperty())) {
                    filter.__setProperty("1");
                    filter.__setValue(1);
                    hasHis = true;
                    break;
                }
                // filter可能是组合的嵌套filter
                List<QFilter.QFilterNest> nests = filter.getNests(false);
                for (QFilter.QFilterNest nest : nests) {
                    QFilter nestFilter = nest.getFilter();
                    if ("iscurrentversion".equals(nestFilter.getProperty())) {
                        nestFilter.__setProperty("1");
                        nestFilter.__setValue(1);
                        hasHis = true;
                        break outer;
                    }
                }
            }
        }
        // The filters were changed in place, and the same array is passed back to the event.
        eventArgs.setFilters(filters);

    }


    @Override
    public void afterQueryRefBd(AfterQueryRefBdEventArgs eventArgs) {
        // When no filter was rewritten, the query results pass through untouched.
        if (!hasHis) {
            return;
        }
        DynamicObject[] datas = eventArgs.getDatas();
        if (ArrayUtils.isEmpty(datas)) {
            return;
        } else {
            // Rows go into a TreeSet ordered by "number;name", which drops rows with equal keys
            // (the other versions of a record) and sorts the rest by that string.
            List<DynamicObject> collect = Arrays.stream(datas).collect(Collectors.collectingAndThen(Collectors
                            .toCollection(() -> new TreeSet<>(Comparator.comparing(item ->
                                    item.getString("number") + ";" + item.getString("name"))))
                    , ArrayList::new));
            // One row is kept per key; for example, rows A02;Y, A01;X, A01;X leave A01;X and A02;Y.
            DynamicObject[] dynamicObjects = collect.toArray(new DynamicObject[0]);
            eventArgs.setDatas(dynamicObjects);
        }
    }
}
