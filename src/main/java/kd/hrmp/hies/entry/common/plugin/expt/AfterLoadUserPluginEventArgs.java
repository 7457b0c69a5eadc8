/*
 * Event argument for the export's afterLoadUserPlugin: the plugin list that the loader goes on to
 * return, which plugins may change.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import java.util.List;

import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

public class AfterLoadUserPluginEventArgs extends EntryAbstractEventArgs {

    private static final long serialVersionUID = 2930866520745187781L;

    private List<HREntryExportPlugin> userPlugin;

    public AfterLoadUserPluginEventArgs(EntryExpStarter expStarter) {
        super(expStarter);
    }

    public List<HREntryExportPlugin> getUserPlugin() {
        return userPlugin;
    }

    public void setUserPlugin(List<HREntryExportPlugin> userPlugin) {
        this.userPlugin = userPlugin;
    }
}
