/*
 * Checks the header rows of an entry import template before any data is imported and returns the
 * collected error text, where an empty string means the template passed. validate compares row 0
 * with the page's main entity, row 1 with the expected entry key, and row 3 against the entry's
 * required and known fields, then requires a data row among the first ten. The two static methods
 * fire plugin events through HREntryImpPluginEngine. One gathers fields that plugins want left
 * unchecked, and the other lets plugins replace the final error message given the template's field
 * list.
 */
package kd.hrmp.hies.entry.core.validate;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.impt.core.validate.AbstractTemplateValidator;
import kd.hrmp.hies.entry.common.plugin.impt.AfterTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;

import org.apache.commons.lang3.StringUtils;

/**
 描述:模板校验器
 */
public final class EntryTemplateValidator extends AbstractTemplateValidator {

    /**
     * 触发插件的模板校验前事件,返回忽略校验的字段
     *
     * @param templatePlugins
     * @param extParam
     * @return
     */
    public static List<String> fireBeforeTemplateValidationEvent(List<HREntryImportPlugin> templatePlugins,
                                                                 String extParam) {

        BeforeTemplateValidateEventArgs args = new BeforeTemplateValidateEventArgs(extParam);
        HREntryImpPluginEngine.fireImptPluginEvent(templatePlugins, "beforeTemplateValidate", args);
        // Plugins set the ignore list on the shared args object during the event, so the list
        // returned reflects what they set.
        return args.getIgnoreValidateField();
    }

    /**
     * 触发插件的模板校验后事件,返回错误信息
     *
     * @param entryFields
     * @param errorMsg
     * @param extParam
     * @return
     */
    public static String fireAfterTemplateValidateEvent(Collection<String> entryFields, String errorMsg, String extParam,
                                                        List<HREntryImportPlugin> templatePlugins) {

        AfterTemplateValidateEventArgs args = new AfterTemplateValidateEventArgs(extParam);
        args.setEntryFields(entryFields);
        args.setErrorMsg(errorMsg);
        // 触发插件的afterTemplateValidate事件
        HREntryImpPluginEngine.fireImptPluginEvent(templatePlugins, "afterTemplateValidate", args);
        // The returned text is whatever the plugins left on the args, which may differ from the
        // errorMsg passed in.
        return args.getErrorMsg();
    }

    /**
     * Sheet name stamped on every error this instance adds.
     */
    private final String firstSheetName;
    // 实体ID
    private final String pageMainEntityNum;
    // 实体Key
    private final String entryKey;
    // 模板是否加行分组
    private final boolean hasMergeRow;

    public EntryTemplateValidator(String firstSheetName, String pageMainEntityNum, String entryKey, boolean hasMergeRow) {
        this.firstSheetName = firstSheetName;
        this.pageMainEntityNum = pageMainEntityNum;
        this.entryKey = entryKey;
        this.hasMergeRow = hasMergeRow;
    }

    /**
     * data maps a template row index to its cell values; rows 0, 1 and 3 are dereferenced
     * directly, so they must be present. The template's field row is appended to the caller's
     * entryFields.
     */
    public String validate(Map<Integer, Collection<String>> data, List<String> ignoreValidateField,Collection<String> entryFields) {
        StringBuilder errMsg = new StringBuilder();
        // 获取实体ID
        String mainEntityNum = HIESUtil.getSplitValue(
                data.get(0).stream().findFirst().orElse(""));
        List<String> errInfo = Lists.newArrayList();

        // 实体名称校验
        if (!pageMainEntityNum.equals(mainEntityNum)) {
            // A different main entity is reported as type 10 on row 1 and ends validation at once,
            // since the later checks read that entity's metadata.
            errInfo.add(mainEntityNum);
            addErrMsg("10", errMsg, firstSheetName, 1, errInfo);
            return errMsg.toString();
        }
        List<IDataEntityProperty> bdFields = getBDFields(mainEntityNum);

        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(mainEntityNum);
        // 获取子实体类
        Map<String, EntityType> allEntities = dataEntityType.getAllEntities();
        // 初始化数组长度为 子实体类的个数
        List<String> entryKeys = Lists.newArrayListWithCapacity(allEntities.size());

        // 获取页面模板的子实体标识
        data.get(1).forEach(key -> {
            key = HIESUtil.getSplitValue(key);
            // 子实体名称校验,与页面传递的子实体标识比较
            if (!this.entryKey.equals(key)) {
                // Cell values pass through getSplitValue before comparison, and only keys equal to
                // this validator's entryKey go to entryKeys; with no match, the per-entry field
                // checks below never run.
                errInfo.add(key);
            } else {
                // 将模板中的实体key,添加到entryKeys
                entryKeys.add(key);
            }
        });
        addErrMsg("6", errMsg, firstSheetName, 2, errInfo);
        List<String> errFieldInfo = Lists.newArrayList();

        // 校验必填字段和可用字段范围
        Collection<String> fieldCollection = data.get(3);
        entryFields.addAll(fieldCollection);

        for (String entryKey : entryKeys) {
            // 根据子实体key来获取子实体类的元数据
            EntityType entityType = allEntities.get(entryKey);
            // 获取子实体的所有字段属性
            Map<String, IDataEntityProperty> fields = entityType.getFields();
            fields.values().stream()
                    .filter(prop -> {
                        // Any property that is neither kind of base data field is cast to
                        // FieldProp, so every field of the entry must be a FieldProp or a base
                        // data type.
                        if (prop instanceof MulBasedataProp) {
                            return ((MulBasedataProp) prop).isMustInput();
                        } else if (prop instanceof BasedataProp) {
                            return ((BasedataProp) prop).isMustInput();
                        } else {
                            return ((FieldProp) prop).isMustInput();
                        }
                    })
                    .forEach(mustInputField -> {
                        // 获取引用字段后缀
                        String fieldSuffix = getFieldSuffix("number", mustInputField);
                        // 遍历必填字段,到Excel标题行中进行包含判断
                        if (hasMustFillFieldContains(getFieldSuffix("number", mustInputField), fieldCollection, mustInputField.getName())) {
                            // 本地化必填字段显示名称
                            String mustInputFieldName = mustInputField.getDisplayName().getLocaleValue();
                            // A required field that hasMustFillFieldContains reports is added as
                            // key plus suffix, followed by its localized name in full-width
                            // parentheses.
                            errInfo.add(mustInputField.getName().concat(fieldSuffix)
                                    .concat("（").concat(mustInputFieldName).concat("）"));
                        }
                    });
            Set<String> fieldsKey = fields.keySet();
            fieldCollection
                    .forEach(
                            field -> {
                                // 根据模板上下文获取设置的不需要导入的字段,判断该字段是不是本模板忽略的字段
                                if (!CollectionUtils.isEmpty(ignoreValidateField) && ignoreValidateField.contains(field)) {
                                    return;
                                }
                                // Template fields that hasReversalContains flags, using the entry
                                // keys, base data fields and this entry's field keys, are reported
                                // as type 9.
                                if (hasReversalContains(entryKeys, bdFields, "number", fieldsKey, field)) {
                                    errFieldInfo.add(field);
                                }
                    });
        }
        // Required-field and unknown-field errors are both reported against row 4.
        addErrMsg("7", errMsg, firstSheetName, 4, errInfo);
        addErrMsg("9", errMsg, firstSheetName, 4, errFieldInfo);
        // 校验是否没有数据行
        int firstDataRowNum = EntryImportUtil.getFirstDataRowNumber(hasMergeRow);
        if (StringUtils.isBlank(errMsg)) {
            // The empty-data check runs only when nothing else failed and looks at ten rows from
            // the first data row, for example keys 5 to 14 when that row is 5; if none has a
            // value, type -1 is added.
            if (data.entrySet().stream()
                    .filter(entry -> entry.getKey() >= firstDataRowNum && entry.getKey() < firstDataRowNum + 10)
                    .noneMatch(entry -> entry.getValue().size() > 0)) {
                errInfo.add("error");
                addErrMsg("-1", errMsg, firstSheetName, 0, errInfo);
            }
        }
        return errMsg.toString();
    }


}
