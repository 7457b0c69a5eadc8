/*
 * Once the import context is initialized, sets the unique fields for imported data to the single
 * field textfield.
 */
package kd.hrmp.hies.entry.formplugin.plugindemo;

import java.util.ArrayList;
import java.util.List;

import kd.hrmp.hies.entry.common.plugin.impt.AfterInitContextArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;

/**
 * @description 设置导入数据的唯一字段
 */
public class UniqueFieldsPlugin implements HREntryImportPlugin
{
    /**
     * @description 重写afterInitContext方法，设置唯一字段
     */
    @Override
    public void afterInitContext(AfterInitContextArgs args) {
        // Capacity 1 fits the single field added below.
        List<String> list = new ArrayList<>(1);
        list.add("textfield");
        args.setUniqueFields(list);
    }

}
