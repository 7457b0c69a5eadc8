/* Stand-in for the host platform's BaseInfoFormatEnum: how base data is written in a sheet. */
package kd.hr.hies.common.enu;

public enum BaseInfoFormatEnum {
    NUMBER("number"), NAME("name");

    private final String code;

    BaseInfoFormatEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
