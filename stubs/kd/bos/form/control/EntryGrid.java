/* Stand-in for the host platform's EntryGrid: only what this project calls. */
package kd.bos.form.control;

public class EntryGrid {

}
