/* Stand-in for the host platform's DataValidateServiceHelper: writes a row error from its message type. */
package kd.hr.impt.core.validate.helper;

import java.util.HashMap;
import java.util.Map;

import kd.hr.impt.common.dto.ImportLog;

/**
 * Looks up a format string by message type, fills it with the given arguments and writes the text
 * as one row entry to the import log.
 */
public class DataValidateServiceHelper {

    private static final Map<Integer, String> MESSAGES = new HashMap<>(32);

    static {
        MESSAGES.put(0, "%1$s列“%2$s”为必录项，请填写。");
        MESSAGES.put(1, "%1$s列电话号码格式错误：%2$s。");
        MESSAGES.put(2, "%1$s列“%2$s”的邮箱%3$s格式错误。");
        MESSAGES.put(3, "%1$s列“%2$s”的值%3$s格式错误。");
        MESSAGES.put(4, "%1$s列“%2$s”没有字段权限，不能引入。");
        MESSAGES.put(5, "%1$s列“%2$s”的值%3$s不存在或不可用。");
        MESSAGES.put(6, "%1$s列“%2$s”的值%3$s对应多条数据。");
        MESSAGES.put(7, "%1$s列“%2$s”的值%3$s不在可使用范围内。");
        MESSAGES.put(12, "%1$s列“%2$s”的结束日期未填写。");
        MESSAGES.put(13, "%1$s列“%2$s”的开始日期未填写。");
        MESSAGES.put(14, "%1$s列的开始日期晚于%2$s列的结束日期。");
        MESSAGES.put(15, "%1$s列“%2$s”的结束时间未填写。");
        MESSAGES.put(16, "%1$s列“%2$s”的开始时间未填写。");
        MESSAGES.put(17, "%1$s列的开始时间晚于%2$s列的结束时间。");
        MESSAGES.put(21, "%1$s列“%2$s”的值%3$s长度不在%4$s范围内。");
        MESSAGES.put(22, "%1$s列“%2$s”的值%3$s不在下拉选项中。");
    }

    public static void writeRowErrorLog(int type, ImportLog importLog, String sheetName, int startIndex, int endIndex,
                                        int rowIndex, Object... args) {
        importLog.writeRowLog(sheetName, rowIndex, endIndex, String.format(MESSAGES.get(type), args));
    }
}
