/*
 * Base of every entry import validator, the system ones and those that plugins add in
 * beforeInitValidator. A handler states its role in its slot (before, replace, default, after or
 * ignore) and validates one batch of parsed rows, writing each failure to the import log.
 */
package kd.hrmp.hies.entry.core.validate;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;

public abstract class AbstractEntryValidateHandler {

    /**
     * The role of this handler in its validator slot.
     */
    public abstract ValidatorOrderEnum setValidatorRole();

    public ValidatorOrderEnum getValidatorOrderEnum() {
        return setValidatorRole();
    }

    public abstract void validate(List<ImportBillData> billDataList, ImportLog importLog);
}
