/*
 * Event argument for beforeCreateTemplate, carrying the set of basic-data sheet names that the
 * template should show; the set is null until a caller or plugin assigns one.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.Set;

import kd.sdk.annotation.SdkPublic;

/**
 * 创建导入模板前事件参数
 */
@SdkPublic(scriptName = "创建导入模板前事件参数")
public class BeforeCreateTemplateEventArgs extends EntryImportBaseEventArgs {


    /**
     * 模板要显示的基础资料sheet
     */
    private Set<String> displayBdSheets;

    /**
     * Instantiates a new Before create template event args.
     *
     * @param extParam  the ext param
     */
    public BeforeCreateTemplateEventArgs(String extParam) {
        super(extParam);
    }

    /**
     * Returns null until set.
     */
    public Set<String> getDisplayBdSheets() {
        return displayBdSheets;
    }

    public void setDisplayBdSheets(Set<String> displayBdSheets) {
        this.displayBdSheets = displayBdSheets;
    }
}
