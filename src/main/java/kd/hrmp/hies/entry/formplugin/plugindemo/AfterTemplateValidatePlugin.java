/*
 * Checks an imported template's entry field names and, when "cusfield" is not among them, appends
 * a localized message to the error text the event already carries.
 */
package kd.hrmp.hies.entry.formplugin.plugindemo;

import java.util.Collection;

import kd.bos.dataentity.resource.ResManager;
import kd.hrmp.hies.entry.common.plugin.impt.AfterTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;

public class AfterTemplateValidatePlugin implements HREntryImportPlugin{

    /**
     * 用户可在此自行实现自定义的模板校验逻辑，如果发现不合规的地方，则需要设置errorMsg
     * @param eventArgs
     */
    @Override
    public void afterTemplateValidate(AfterTemplateValidateEventArgs eventArgs) {
        Collection<String> entryFields = eventArgs.getEntryFields();
        if (!entryFields.contains("cusfield")){
            // Appending with concat keeps earlier messages, so existing text "A" becomes "A"
            // followed by this message.
            eventArgs.setErrorMsg(eventArgs.getErrorMsg().concat(ResManager.loadKDString("模板不符合规范，请确认是否包含cusfield列", "DemoImportPlugin_0",
                    "hrmp-hies-import", new Object[0])));
        }

    }
}
