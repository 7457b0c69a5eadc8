/* Stand-in for the host platform's DateRangeEdit: only what this project calls. */
package kd.bos.form.field;

public class DateRangeEdit {

}
