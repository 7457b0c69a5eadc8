/* Stand-in for the host platform's TimeRangeEdit: only what this project calls. */
package kd.bos.form.field;

public class TimeRangeEdit {

}
