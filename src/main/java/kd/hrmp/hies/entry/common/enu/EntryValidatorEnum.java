/*
 * The validator slots of an entry import, run in ascending order. Each slot names the class of its
 * system handler in core.validate; the custom slot has none and only runs the handlers that
 * plugins add in beforeInitValidator.
 */
package kd.hrmp.hies.entry.common.enu;

public enum EntryValidatorEnum {

    MUST_FILL_IN_VALIDATOR(1, "kd.hrmp.hies.entry.core.validate.EntryMustFillInValidator"),

    FORMAT_VALIDATOR(2, "kd.hrmp.hies.entry.core.validate.EntryFormatValidator"),

    EXISTS_VALIDATOR(3, "kd.hrmp.hies.entry.core.validate.EntryExistsValidator"),

    CONTROLLED_BD_VALIDATOR(4, "kd.hrmp.hies.entry.core.validate.EntryControlledBDValidator"),

    FIELD_CONTROL_VALIDATOR(5, "kd.hrmp.hies.entry.core.validate.EntryFieldControlValidator"),

    CUSTOM_VALIDATOR(6, "");

    private final int order;

    private final String className;

    EntryValidatorEnum(int order, String className) {
        this.order = order;
        this.className = className;
    }

    public int getOrder() {
        return order;
    }

    public String getClassName() {
        return className;
    }
}
