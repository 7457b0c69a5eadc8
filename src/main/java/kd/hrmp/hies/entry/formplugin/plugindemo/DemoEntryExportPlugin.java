/*
 * Appends a control-flag column and a custom-field column to the export header, and rewrites one
 * column in every row just before rows are written. The header keys are the same names the import
 * validators read, so an exported sheet carries the columns they check.
 */
package kd.hrmp.hies.entry.formplugin.plugindemo;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.list.ListColumnType;
import kd.hrmp.hies.entry.common.plugin.expt.AfterLoadUserPluginEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.BeforeWriteDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.HREntryExportPlugin;

/**
 * 自定义扩展导出控制字段与自定义字段
 *
 */
public class DemoEntryExportPlugin implements HREntryExportPlugin {

    public static final String ENTITY_FIELD = "textfield";
    public static final String CUS_FIELD = "cusfield";
    public static final String CONTROL_FLAG = "controlFlag";


    @Override
    public void afterLoadUserPlugin(AfterLoadUserPluginEventArgs eventArgs) {
        HREntryExportPlugin.super.afterLoadUserPlugin(eventArgs);
    }

    /**
     * 导出前在 Excel 表头追加控制字段列和自定义字段列
     *
     * @param eventArgs
     */
    @Override
    public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs eventArgs) {
        HREntryExportPlugin.super.beforeCreateHeaderColumn(eventArgs);
        List<KeyValue> fieldCaptions = eventArgs.getFieldCaptions();
        //Excel表头排序
        Integer seq = fieldCaptions.size();
        // seq = seq + 1 is evaluated before the value is used. With n existing captions, the
        // control column gets sequence n+1 and the custom column n+2; for example, 5 captions give
        // 6 and 7.
        KeyValue flagKeyValue = new KeyValue(CONTROL_FLAG, ResManager.loadKDString("控制字段", "DemoEntryExportPlugin_0",
                "hrmp-hies-import", new Object[0]), new Object[]{ListColumnType.EntryEntitySeq.getValue(), 0,"default"},seq = seq + 1);
        KeyValue cusKeyValue = new KeyValue(CUS_FIELD, ResManager.loadKDString("自定义字段", "DemoEntryExportPlugin_1",
                "hrmp-hies-import", new Object[0]),new Object[]{ListColumnType.EntryEntitySeq.getValue(), 0,"default"},seq = seq + 1);

        // The control column is added before the custom column, so it lands first at the end of
        // the caption list.
        fieldCaptions.add(flagKeyValue);
        fieldCaptions.add(cusKeyValue);
    }



    @Override
    public void beforeWriteData(BeforeWriteDataEventArgs eventArgs) {
        List<Map<String, Object>> rows = eventArgs.getRows();
        rows.forEach(item ->{
            // Every row map gets "text1" set to "edit after", which replaces any earlier value or
            // adds the key.
            item.put("text1","edit after");
        });

    }
}
