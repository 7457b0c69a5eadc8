/* Stand-in for the host platform's ImportRowErrorLog: the messages of one failed row. */
package kd.hr.impt.common.dto;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImportRowErrorLog {

    private final String sheetName;

    private final int rowIndex;

    private final List<String> messages = new CopyOnWriteArrayList<>();

    public ImportRowErrorLog(String sheetName, int rowIndex) {
        this.sheetName = sheetName;
        this.rowIndex = rowIndex;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return String.join("；", messages);
    }
}
