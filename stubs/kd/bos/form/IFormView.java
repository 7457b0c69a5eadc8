/* Stand-in for the host platform's IFormView: only what this project calls. */
package kd.bos.form;

public interface IFormView {

}
