/*
 * Event argument for the export's beforeCreateHeaderColumn: the header columns of the entry, which
 * plugins may change in place before the file is written.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import java.util.List;

import kd.bos.entity.datamodel.KeyValue;
import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

public class BeforeCreateHeaderColumnEventArgs extends EntryAbstractEventArgs {

    private static final long serialVersionUID = 8118339305357938185L;

    private List<KeyValue> fieldCaptions;

    public BeforeCreateHeaderColumnEventArgs(EntryExpStarter expStarter) {
        super(expStarter);
    }

    public List<KeyValue> getFieldCaptions() {
        return fieldCaptions;
    }

    public void setFieldCaptions(List<KeyValue> fieldCaptions) {
        this.fieldCaptions = fieldCaptions;
    }
}
