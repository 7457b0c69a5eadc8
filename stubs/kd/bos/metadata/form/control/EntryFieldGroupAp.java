/* Stand-in for the host platform's EntryFieldGroupAp: only what this project calls. */
package kd.bos.metadata.form.control;

public class EntryFieldGroupAp {

}
