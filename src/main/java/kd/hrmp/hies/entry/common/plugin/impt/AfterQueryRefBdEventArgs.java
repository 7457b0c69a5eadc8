/*
 * Event argument for afterQueryRefBd that adds no state of its own; the engine dispatches it under
 * the key AfterQueryRefBd, spelled with a capital A.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.hrmp.hies.entry.common.plugin.EntryBaseAfterQueryRefBdEventArgs;
import kd.sdk.annotation.SdkPublic;

/**
 * afterQueryRefBd事件参数，基础资料查询后事件
 */
@SdkPublic(scriptName = "F7基础资料查询后事件参数")
public class AfterQueryRefBdEventArgs extends EntryBaseAfterQueryRefBdEventArgs {

    private static final long serialVersionUID = 8226498618247404147L;

    public AfterQueryRefBdEventArgs(String extParams) {
        super(extParams);
    }
}
