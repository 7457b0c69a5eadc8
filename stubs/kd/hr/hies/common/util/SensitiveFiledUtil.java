/* Stand-in for the host platform's SensitiveFiledUtil: masks the values of fields that may not be exported. */
package kd.hr.hies.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRules;

public class SensitiveFiledUtil {

    /** The rules of the form; the stand-in's permission service holds none, so each form starts with none. */
    public static FieldControlRules getFieldControlRulesByForm(String appId, String entityId) {
        return new FieldControlRules();
    }

    public static FieldControlRule getFieldControlRule(long orgId, FieldControlRules rules) {
        return rules == null ? null : rules.getRulesByOrg().get(orgId);
    }

    public static boolean isCanExport(FieldControlRule rule, String key) {
        return rule == null || !rule.getCanNotExportFields().contains(key);
    }

    public static Object tryDeSensitiveValue(DynamicObject row, KeyValue column, ListField field, String value,
                                             boolean canExport, SensitiveArgs args, String entityId) {
        return canExport ? value : "******";
    }
}
