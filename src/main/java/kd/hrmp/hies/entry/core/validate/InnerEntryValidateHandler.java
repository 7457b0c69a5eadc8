/*
 * Base of the system validators. EntryDataValidateManager hands each one the shared validate
 * params just before it runs; the helpers here turn a field key into its sheet column letter and
 * title, and build the key under which a base data value and its records are matched.
 */
package kd.hrmp.hies.entry.core.validate;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hies.common.enu.BaseInfoFormatEnum;

public abstract class InnerEntryValidateHandler extends AbstractEntryValidateHandler {

    private EntryDataValidateParams dataValidateParams;

    public void setCustomParams(EntryDataValidateParams dataValidateParams) {
        this.dataValidateParams = dataValidateParams;
    }

    public EntryDataValidateParams getDataValidateParams() {
        return dataValidateParams;
    }

    /**
     * Column letter of a field key such as "name" or "dept.number"; null when the sheet has no
     * such column.
     */
    protected String getCellIndex(String fieldKey) {
        return dataValidateParams.getCellIndexOfEntities().get(fieldKey);
    }

    /**
     * Title of the column with the given letter.
     */
    protected String getCellName(String cellIndex) {
        return cellIndex == null ? null : dataValidateParams.getCellNameIndexOfEntities().get(cellIndex);
    }

    /**
     * Lookup key of an imported base data value: its number, or its name when no number was given.
     */
    protected Object getPutWhereKey(JSONObject valueJson, Map<String, Object> fieldMainPropName) {
        Object key = valueJson.get(fieldMainPropName.get("number"));
        return key != null ? key : valueJson.get(fieldMainPropName.get("name"));
    }

    /**
     * Lookup key of a queried base data record, read under the given property prefix: its name when
     * the file holds base data by name, else its number.
     */
    protected Object getPutWhereKey(DynamicObject dy, String prefix, Map<String, Object> fieldMainPropName) {
        String role = BaseInfoFormatEnum.NAME.getCode().equalsIgnoreCase(dataValidateParams.getBaseDataFormatValue())
            ? BaseInfoFormatEnum.NAME.getCode() : BaseInfoFormatEnum.NUMBER.getCode();
        return dy.get(prefix + fieldMainPropName.get(role));
    }
}
