/*
 * Event argument for the export's afterInitContext: the filled export starter, which plugins may
 * adjust before the header is built.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

public class AfterInitContextDto extends EntryAbstractEventArgs {

    private static final long serialVersionUID = -6937424384307412932L;

    private final transient EntryExpStarter expStarter;

    public AfterInitContextDto(EntryExpStarter expStarter) {
        super(expStarter);
        this.expStarter = expStarter;
    }

    public EntryExpStarter getExpStarter() {
        return expStarter;
    }
}
