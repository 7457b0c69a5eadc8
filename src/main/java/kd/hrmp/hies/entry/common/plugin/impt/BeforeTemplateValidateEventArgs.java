/*
 * Event argument for beforeTemplateValidate, letting a plugin name fields that the template check
 * should skip.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.sdk.annotation.SdkPublic;

/**
 * 进入模板校验前事件参数
 */
@SdkPublic(scriptName = "模板校验前事件参数")
public class BeforeTemplateValidateEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = 8820678166216290835L;

    /**
     * 不进行校验的字段
     */
    private List<String> ignoreValidateField;

    /**
     * Instantiates a new Before template validate event args.
     *
     * @param extParams the ext params
     */
    public BeforeTemplateValidateEventArgs(String extParams) {
        // The skip list starts null, so a plugin that wants to add fields must first create a list
        // and set it.
        super(extParams);
    }

    /**
     * Gets ignore validate field.
     *
     * @return the ignore validate field
     */
    public List<String> getIgnoreValidateField() {
        return ignoreValidateField;
    }

    /**
     * Sets ignore validate field.
     *
     * @param ignoreValidateField the ignore validate field
     */
    public void setIgnoreValidateField(List<String> ignoreValidateField) {
        // Stores the given reference without copying it.
        this.ignoreValidateField = ignoreValidateField;
    }
}
