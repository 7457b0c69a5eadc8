/*
 * User plugin of the entry import: a class named in the import plugin parameter (or a default one
 * of the entity) that HREntryImpPluginEngine calls at each step of the template download, the
 * template check and the import. Every event is optional.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

/**
 * 分录导入插件
 */
public interface HREntryImportPlugin {

    default void afterLoadUserPlugin(AfterLoadUserPluginEventArgs eventArgs) {
    }

    default void afterInitContext(AfterInitContextArgs eventArgs) {
    }

    default void beforeTemplateValidate(BeforeTemplateValidateEventArgs eventArgs) {
    }

    default void afterTemplateValidate(AfterTemplateValidateEventArgs eventArgs) {
    }

    default void beforeCreateTemplate(BeforeCreateTemplateEventArgs eventArgs) {
    }

    default void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs eventArgs) {
    }

    default void afterParseBillData(AfterParseBillDataEventArgs eventArgs) {
    }

    default void beforeValidate(BeforeValidateEventArgs eventArgs) {
    }

    default void beforeInitValidator(BeforeInitValidatorEventArgs eventArgs) {
    }

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs eventArgs) {
    }

    default void afterQueryRefBd(AfterQueryRefBdEventArgs eventArgs) {
    }

    default void afterValidate(AfterValidateEventArgs eventArgs) {
    }

    default void beforeBackFillData(BeforeBackFillDataEventArgs eventArgs) {
    }

    default void afterBackFillData(AfterBackFillDataEventArgs eventArgs) {
    }
}
