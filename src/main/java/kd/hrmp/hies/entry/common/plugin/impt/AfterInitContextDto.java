/*
 * Carries the filled import context to the afterInitContext event; the engine builds each
 * plugin's AfterInitContextArgs from it.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.hrmp.hies.entry.core.init.EntryImportContext;

public class AfterInitContextDto extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = 1796035419606452245L;

    private final transient EntryImportContext importContext;

    public AfterInitContextDto(EntryImportContext importContext) {
        super(importContext);
        this.importContext = importContext;
    }

    public EntryImportContext getImportContext() {
        return importContext;
    }
}
