/* Stand-in for the host platform's EntryAp: only what this project calls. */
package kd.bos.metadata.form.control;

public class EntryAp {

}
