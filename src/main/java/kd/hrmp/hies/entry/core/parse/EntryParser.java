package kd.hrmp.hies.entry.core.parse;

import java.util.concurrent.Callable;

import kd.hrmp.hies.entry.core.init.EntryImportStarter;

public class EntryParser implements Callable<String> {
    private final EntryImportStarter importStarter;

    public EntryParser(EntryImportStarter importStarter) {
        this.importStarter = importStarter;
    }

    @Override
    public String call() {
        return null;
    }
}
