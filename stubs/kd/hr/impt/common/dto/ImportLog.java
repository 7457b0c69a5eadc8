/* Stand-in for the host platform's ImportLog: row errors by sheet and row, and task errors. */
package kd.hr.impt.common.dto;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImportLog {

    private final ConcurrentHashMap<String, ConcurrentHashMap<Integer, ImportRowErrorLog>> rowErrors = new ConcurrentHashMap<>();

    private final List<String> errorLogs = new CopyOnWriteArrayList<>();

    /** Adds a message to the row's errors; a row is kept under its start index. */
    public void writeRowLog(String sheetName, int startIndex, int endIndex, String message) {
        rowErrors.computeIfAbsent(sheetName, key -> new ConcurrentHashMap<>())
            .computeIfAbsent(startIndex, key -> new ImportRowErrorLog(sheetName, startIndex)).getMessages().add(message);
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, ImportRowErrorLog>> getRowErrors() {
        return rowErrors;
    }

    public List<String> getErrorLogs() {
        return errorLogs;
    }
}
