/* Stand-in for the host platform's FormRoot: only what this project calls. */
package kd.bos.form.container;

public class FormRoot {

}
