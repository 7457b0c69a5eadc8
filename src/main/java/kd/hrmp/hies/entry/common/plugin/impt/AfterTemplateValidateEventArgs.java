/*
 * Event argument for afterTemplateValidate: the field keys read from the template and the error
 * text of the check, which plugins may extend; the text left here is the check's result.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.Collection;

public class AfterTemplateValidateEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = 5590617044719458166L;

    private Collection<String> entryFields;

    private String errorMsg;

    public AfterTemplateValidateEventArgs(String extParams) {
        super(extParams);
    }

    public Collection<String> getEntryFields() {
        return entryFields;
    }

    public void setEntryFields(Collection<String> entryFields) {
        this.entryFields = entryFields;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
