/* Stand-in for the host platform's F7BdWriteFormat: what a sheet listing a base data's records holds. */
package kd.hr.hies.business.export;

import java.util.List;

public class F7BdWriteFormat {

    private String sheetName;

    private String number;

    private String baseEntityId;

    private String headNameText;

    private String headNumberText;

    private List<String> nameValList;

    private List<String> numberValList;

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getHeadNameText() {
        return headNameText;
    }

    public void setHeadNameText(String headNameText) {
        this.headNameText = headNameText;
    }

    public String getHeadNumberText() {
        return headNumberText;
    }

    public void setHeadNumberText(String headNumberText) {
        this.headNumberText = headNumberText;
    }

    public List<String> getNameValList() {
        return nameValList;
    }

    public void setNameValList(List<String> nameValList) {
        this.nameValList = nameValList;
    }

    public List<String> getNumberValList() {
        return numberValList;
    }

    public void setNumberValList(List<String> numberValList) {
        this.numberValList = numberValList;
    }
}
