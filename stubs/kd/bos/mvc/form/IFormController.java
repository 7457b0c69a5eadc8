/* Stand-in for the host platform's IFormController: only what this project calls. */
package kd.bos.mvc.form;

public interface IFormController {

    void registerListener();
}
