package kd.hrmp.hies.entry.core.parse;

import kd.hrmp.hies.entry.core.init.EntryImportStarter;

public class EntryReporter {
    private final EntryImportStarter importStarter;

    public EntryReporter(EntryImportStarter importStarter) {
        this.importStarter = importStarter;
    }

    public void genReport() {
    }
}
