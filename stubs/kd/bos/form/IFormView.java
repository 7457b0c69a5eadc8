/* Stand-in for the host platform's IFormView: only what this project calls. */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    String getPageId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    Control getRootControl();

    Object getService(Class<?> serviceType);

    void updateView(String key);
}
