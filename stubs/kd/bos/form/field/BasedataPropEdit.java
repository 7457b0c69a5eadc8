/* Stand-in for the host platform's BasedataPropEdit: only what this project calls. */
package kd.bos.form.field;

public class BasedataPropEdit {

}
