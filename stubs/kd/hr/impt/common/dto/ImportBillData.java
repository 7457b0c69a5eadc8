/* Stand-in for the host platform's ImportBillData: one parsed sheet row, its place and its data by entity. */
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {

    private final String mainEntityId;

    private final String sheetName;

    private final int startIndex;

    private final int endIndex;

    private final JSONObject data;

    public ImportBillData(String mainEntityId, String sheetName, int startIndex, int endIndex, JSONObject data) {
        this.mainEntityId = mainEntityId;
        this.sheetName = sheetName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.data = data;
    }

    public String getMainEntityId() {
        return mainEntityId;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public JSONObject getData() {
        return data;
    }
}
