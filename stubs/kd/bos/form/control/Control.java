/* Stand-in for the host platform's Control: only what this project calls. */
package kd.bos.form.control;

public class Control {

}
