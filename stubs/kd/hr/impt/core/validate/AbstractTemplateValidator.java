/* Stand-in for the host platform's AbstractTemplateValidator: the checks and messages of a template's header. */
package kd.hr.impt.core.validate;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.IBasedataField;

public abstract class AbstractTemplateValidator {

    private static final Map<String, String> MESSAGES = new HashMap<>(8);

    static {
        MESSAGES.put("-1", "模板中没有要引入的数据。");
        MESSAGES.put("6", "模板的单据体%s与当前单据体不一致。");
        MESSAGES.put("7", "模板缺少必录字段：%s。");
        MESSAGES.put("9", "模板中的字段%s在当前单据体中不存在。");
        MESSAGES.put("10", "模板对应的表单%s与当前表单不一致。");
    }

    /** Appends the message of the type for the collected items, if any, and clears them. */
    protected void addErrMsg(String type, StringBuilder errMsg, String sheetName, int row, List<String> errInfo) {
        if (errInfo.isEmpty()) {
            return;
        }
        errMsg.append(String.format("工作表“%s”第%d行：", sheetName, row))
            .append(String.format(MESSAGES.get(type), String.join("、", errInfo))).append('\n');
        errInfo.clear();
    }

    /** The base data fields of every entity of the form. */
    protected List<IDataEntityProperty> getBDFields(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName).getAllEntities().values().stream()
            .flatMap(entity -> entity.getFields().values().stream()).filter(IBasedataField.class::isInstance)
            .collect(Collectors.toList());
    }

    /** ".number" for a base data field, as its column key carries it; nothing for others. */
    protected String getFieldSuffix(String format, IDataEntityProperty prop) {
        return prop instanceof IBasedataField ? "." + format : "";
    }

    /** Whether the template lacks the column of the required field. */
    protected boolean hasMustFillFieldContains(String suffix, Collection<String> templateFields, String fieldName) {
        return !templateFields.contains(fieldName + suffix);
    }

    /**
     * Whether a template column names nothing of the entry: not a field, not the id column of an
     * entry, not a large text's tag and not a property of a base data or multilingual field.
     */
    protected boolean hasReversalContains(List<String> entryKeys, List<IDataEntityProperty> bdFields, String format,
                                          Set<String> fieldKeys, String templateField) {
        if (fieldKeys.contains(templateField) || entryKeys.stream().anyMatch(key -> (key + "_id").equals(templateField))) {
            return false;
        }
        if (templateField.endsWith("_tag")) {
            return !fieldKeys.contains(templateField.substring(0, templateField.length() - 4));
        }
        int dot = templateField.indexOf('.');
        return dot < 0 || !fieldKeys.contains(templateField.substring(0, dot));
    }
}
