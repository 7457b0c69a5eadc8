/* Stand-in for the host platform's HIESUtil: only what this project calls. */
package kd.hr.hies.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class HIESUtil {

    /** Opens a new view of the form under a new page id. */
    public static IFormView createEntityFormView(String formId) {
        return new FormView(UUID.randomUUID().toString(), new FormShowParameter(formId, null));
    }

    public static String formatException(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /** The text after the last '#', trimmed: "List # form" gives "form". */
    public static String getSplitValue(String value) {
        return value == null ? null : value.substring(value.lastIndexOf('#') + 1).trim();
    }
}
