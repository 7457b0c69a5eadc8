/* Stand-in for the host platform's ControlAp: only what this project calls. */
package kd.bos.metadata.form;

public class ControlAp {

}
