/*
 * Event argument for afterBackFillData, fired once the rows are in the form's entry model.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.hrmp.hies.entry.core.init.EntryImportContext;

public class AfterBackFillDataEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = 4452278650374785370L;

    public AfterBackFillDataEventArgs(EntryImportContext context) {
        super(context);
    }
}
