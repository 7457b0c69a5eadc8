/* Stand-in for the host platform's ValidatorUtils: value format checks and the range editors of a form. */
package kd.hr.impt.core.validate.util;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.TimeRangeEdit;

/**
 * Checks values of import rows: regular expressions test telephone and email text, a type test
 * checks a field's parsed value, and a scan of form controls records date and time range editors
 * as start-to-end field key pairs; failed checks append to the caller's error list.
 */
public class ValidatorUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static final Pattern TEL = Pattern.compile("^(\\+\\d{1,4}-)?\\d{5,15}$");

    /** Collects the range editors of the controls; the stand-in's forms have no telephone or email editors. */
    public static void getControlsFromContains(List<Control> controls, List<String> telephones, List<String> emails,
                                               Map<String, String> dateRanges, Map<String, String> timeRanges) {
        for (Control control : controls) {
            if (control instanceof DateRangeEdit) {
                dateRanges.put(((DateRangeEdit) control).getStartDateFieldKey(), ((DateRangeEdit) control).getEndDateFieldKey());
            } else if (control instanceof TimeRangeEdit) {
                timeRanges.put(((TimeRangeEdit) control).getStartDateFieldKey(), ((TimeRangeEdit) control).getEndDateFieldKey());
            }
        }
    }

    public static void checkTelFormat(String value, ArrayList<String> errors, Map<String, String> countryToAreaCode) {
        if (!TEL.matcher(value).matches()) {
            errors.add(value);
        }
    }

    public static void checkEmailFormat(String value, ArrayList<String> errors) {
        if (!EMAIL.matcher(value).matches()) {
            errors.add(value);
        }
    }

    /** Adds an error when the parsed value of the field does not have the field's type. */
    public static void formatValidate(JSONObject data, ArrayList<String> errors, IDataEntityProperty prop) {
        Object value = data.get(prop.getName());
        boolean valid = true;
        if (prop instanceof IntegerProp || prop instanceof BigIntProp) {
            valid = value instanceof Integer || value instanceof Long;
        } else if (prop instanceof DateProp || prop instanceof DateTimeProp) {
            valid = value instanceof Date;
        } else if (prop instanceof TimeProp) {
            valid = value instanceof LocalTime;
        } else if (prop instanceof BooleanProp) {
            valid = value instanceof Boolean;
        }
        if (!valid) {
            errors.add(prop.getName());
        }
    }
}
