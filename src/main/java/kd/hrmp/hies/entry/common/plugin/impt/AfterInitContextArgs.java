/*
 * Carries the import context's unique field list to one plugin's afterInitContext handler; the
 * engine fills it before the call and writes the list back to the context after it.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hrmp.hies.entry.core.init.EntryImportContext;
import kd.sdk.annotation.SdkPublic;

/**
 * 初始化上下文后事件参数
 */
@SdkPublic(scriptName = "初始化上下文后事件参数")
public class AfterInitContextArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = 7773305493330063016L;

    private List<String> uniqueFields;

    public AfterInitContextArgs(EntryImportContext context) {
        super(context);
    }
    public List<String> getUniqueFields() {
        return uniqueFields;
    }
    public void setUniqueFields(List<String> uniqueFields) {
        this.uniqueFields = uniqueFields;
    }
}
