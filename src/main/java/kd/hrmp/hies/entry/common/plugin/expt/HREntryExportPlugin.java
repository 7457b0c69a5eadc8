/*
 * User plugin of the entry export: a class named in the export plugin parameter (or a default one
 * of the entity) that UserEntryExportPluginEngine calls at each step of an export. Every event is
 * optional.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

/**
 * 分录导出插件
 */
public interface HREntryExportPlugin {

    default void afterLoadUserPlugin(AfterLoadUserPluginEventArgs eventArgs) {
    }

    default void afterInitContext(AfterInitContextDto eventArgs) {
    }

    default void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs eventArgs) {
    }

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs eventArgs) {
    }

    default void afterQueryRefBd(AfterQueryRefBdEventArgs eventArgs) {
    }

    default void beforeWriteData(BeforeWriteDataEventArgs eventArgs) {
    }
}
