/*
 * Event argument for beforeInitValidator, letting plugins register extra validate handlers next to
 * the import log. Handlers are grouped by validator type, and several may share one type.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hr.impt.common.dto.ImportLog;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.core.init.EntryImportContext;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;
import kd.sdk.annotation.SdkPublic;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 导入校验器初始化前事件参数
 */
@SdkPublic(scriptName = "初始化校验器前事件参数")
public class BeforeInitValidatorEventArgs extends EntryImportBaseEventArgs {
   
    private static final long serialVersionUID = -7617956887517860555L;

    /**
     * 导入日志
     */
    private ImportLog importLog;
    
    private MultiValueMap<EntryValidatorEnum, AbstractEntryValidateHandler> abstractValidateHandler;

    /**
     * Instantiates a new Before init validator event args.
     *
     */
    public BeforeInitValidatorEventArgs(EntryImportContext context) {
        // The log is read from the context at construction; replacing it later through the setter
        // changes only this object's reference.
        super(context);
        this.importLog = context.getImportLog();
        // Starts empty, so a lookup for a type with no handler gets null rather than an empty
        // list; handlers under one key keep their insertion order.
        abstractValidateHandler = new LinkedMultiValueMap<>();
    }

    /**
     * Gets import log.
     *
     * @return the import log
     */
    public ImportLog getImportLog() {
        return importLog;
    }

    /**
     * Sets import log.
     *
     * @param importLog the import log
     */
    public void setImportLog(ImportLog importLog) {
        this.importLog = importLog;
    }

    /**
     * 添加校验器
     * @param validatorEnum
     * @param validateHandler
     */
    public void setValidator(EntryValidatorEnum validatorEnum, AbstractEntryValidateHandler validateHandler) {
        // Appends without a duplicate check; adding the same handler twice under one key keeps
        // both entries.
        abstractValidateHandler.add(validatorEnum, validateHandler);
    }

    public List<AbstractEntryValidateHandler> getAbstractValidateHandler(EntryValidatorEnum validatorEnum) {
        return abstractValidateHandler.get(validatorEnum);
    }

    public MultiValueMap<EntryValidatorEnum,AbstractEntryValidateHandler> getAbstractValidateHandler() {
        // Returns the live map, so edits made through it change what this event holds.
        return abstractValidateHandler;
    }
}
