/* Stand-in for the host platform's FormMetadata: only what this project calls. */
package kd.bos.metadata.form;

public class FormMetadata {

}
