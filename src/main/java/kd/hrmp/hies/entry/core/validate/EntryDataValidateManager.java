/*
 * Runs as a consumer task that takes parsed batches of import rows from the starter's queue,
 * validates them and hands them back under their batch index. call wraps doBusiness so that any
 * failure is written to the import log and stops the import, and so that notifyWhenEnd runs on
 * every exit. For each batch, handleAndStore follows a fixed order: beforeValidate rebuilds the
 * shared EntryDataValidateParams and the custom handler map, the beforeValidate event fires,
 * handleBatchData runs, and the afterValidate event fires before the batch is stored.
 * handleBatchData walks the validator slots and, within each slot, runs the system handler and any
 * handlers supplied by plugins.
 */
package kd.hrmp.hies.entry.core.validate;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.business.ImportServiceHelper;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.dto.BaseDataContainer;
import kd.hr.impt.core.validate.util.ValidatorUtils;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.common.plugin.impt.AfterValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
import kd.hrmp.hies.entry.core.init.EntryImportContext;
import kd.hrmp.hies.entry.core.init.EntryImportStarter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.MultiValueMap;

public class EntryDataValidateManager implements Callable<String> {
    private static final Log LOGGER = LogFactory.getLog(EntryDataValidateManager.class);
    //入职信息导入启动器
    private EntryImportStarter importStarter;
    /**
     * Prefix for log lines; the constructor appends the given name to it.
     */
    private String name = "EntryDataValidateManager_";
    private EntryDataValidateParams dataValidateParams;

    /**
     * Custom handlers per validator slot, replaced from the beforeInitValidator event on every
     * batch; null until the first batch.
     */
    private MultiValueMap<EntryValidatorEnum, AbstractEntryValidateHandler> customValidateHandlers = null;

    public EntryDataValidateManager(EntryImportStarter importStarter, String name) {
        this.importStarter = importStarter;
        this.name += name;
    }

    @Override
    public String call() throws Exception {
        String result = null;
        try {
            // Carries the request trace id from the import context onto this worker thread, so its
            // log lines stay in the same trace.
            MethodUtil.syncRequestTraceId(importStarter.getImportContext().getRc());

            result = doBusiness();
        } catch (Throwable exception) {

            LOGGER.error("EntryDataValidateManager-call() error:", exception);
            String errMsg = HIESUtil.formatException(exception);
            boolean hasMergeColumn = importStarter.getImportContext().isHasMergeColumn();
            // The error goes on the row after the first data row, and the first data row's number
            // depends on the merge-column flag.
            int row = EntryImportUtil.getFirstDataRowNumber(hasMergeColumn) + 1;
            String entryName = importStarter.getImportContext().getEntryName();
            importStarter.getImportContext().getImportLog().writeRowLog(entryName, row, row, errMsg);
            // Setting the stop flag ends the loops in doBusiness and handleBatchData, which check
            // isStoped.
            importStarter.setStoped(true);
            return result;
        } finally {
            LOGGER.info("{},notifyWhenEnd", name);
            // Runs on a normal return, on a stop and after a failure, so the starter is told on
            // every exit that this worker has ended.
            importStarter.notifyWhenEnd();
        }
        return result;
    }

    private String doBusiness() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        int batchSize = importStarter.getImportContext().getHandlerBatchSize();
        // Keeps polling until the import is stopped, the worker is interrupted, or the starter
        // reports the end and the queue has been drained.
        while (true) {
            if (importStarter.isStoped()) {
                return null;
            }
            List<ImportBillData> billDataList = new ArrayList<>(batchSize);
            //  获取生产者写入的业务数据的实体
            int currBatchIndex = importStarter.drainDataFromParseQueue(billDataList);
            // -1 means no batch was available, so the worker waits 500 ms before trying again.
            if (currBatchIndex == -1) {
                try {
                    TimeUnit.MILLISECONDS.sleep(500);
                } catch (InterruptedException interruptedException) {
                    //中断
                    LOGGER.error("EntryDataValidateManager has been interrupted.", interruptedException);
                    Thread.currentThread().interrupt();
                    return null;
                }
            } else {
                //  业务处理、将业务处理完的数据回写
                handleAndStore(billDataList, currBatchIndex);
            }
            // Once the starter reports the end, the queue is drained without waiting, and the
            // method returns at the first -1.
            if (importStarter.isEnd()) {
                while (true) {
                    currBatchIndex = importStarter.drainDataFromParseQueue(billDataList);
                    if (currBatchIndex == -1) {
                        return null;
                    } else {
                        //  业务处理、将业务处理完的数据回写
                        handleAndStore(billDataList, currBatchIndex);
                    }
                }
            }
        }
    }

    private void handleAndStore(List<ImportBillData> billDataList, int currBatchIndex)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // An empty batch skips the events, the validation and the store step.
        if (billDataList.isEmpty()) {
            return;
        }
        // Parameters are rebuilt before each batch, so every handler in that batch sees a new
        // BaseDataContainer.
        beforeValidate();
        BeforeValidateEventArgs beforeValidateArgs = new BeforeValidateEventArgs(importStarter.getImportContext());
        beforeValidateArgs.setBillDatas(billDataList);
        HREntryImpPluginEngine.fireImptPluginEvent(importStarter, "beforeValidate", beforeValidateArgs);
        //当前数据的校验
        handleBatchData(billDataList);
        //校验之后事件
        AfterValidateEventArgs args = new AfterValidateEventArgs(importStarter.getImportContext());
        args.setBillDatas(billDataList);
        HREntryImpPluginEngine.fireImptPluginEvent(importStarter, "afterValidate", args);

        // Stores the validated batch under the index it was drained with.
        importStarter.putToDataList(currBatchIndex, billDataList);
    }

    /**
     * 校验之前初始化默认校验器和自定义校验器
     */
    private void beforeValidate() {

        EntryImportContext importContext = importStarter.getImportContext();

        dataValidateParams = new EntryDataValidateParams();
        //基础资料容器
        dataValidateParams.setBaseDataContainer(new BaseDataContainer());
        //行政组织缓存传入
        dataValidateParams.setOrgMap(importContext.getOrgMap());
        //设置每个字段有所在实体的索引
        dataValidateParams.setCellIndexOfEntities(importContext.getCellIndexOfEntities());
        dataValidateParams.setCellNameIndexOfEntities(importContext.getCellNameIndexOfEntities());
        //是否允许引入无效数据
        dataValidateParams.setAllowDisableData(importStarter.getImportContext().isAllowDisableData());
        dataValidateParams.setImportStarter(importStarter);

        // Handlers read this value through getBaseDataFormatValue.
        dataValidateParams.setBaseDataFormatValue(importContext.getBaseinfoformat());

        //必填参数
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(importContext.getMainFormId());
        Map<String, List<IDataEntityProperty>> entity2MustFillInFields = new HashMap<>();
        Map<String, EntityType> allEntities = dataEntityType.getAllEntities();
        //遍历每一个实体
        allEntities.forEach((key, entityType) -> {
            Map<String, IDataEntityProperty> fields = entityType.getFields();
            //找每一个实体上的必填项
            List<IDataEntityProperty> collect = fields.values().stream().filter(prop -> {
                if (prop instanceof MulBasedataProp) {
                    return ((MulBasedataProp) prop).isMustInput();
                } else if (prop instanceof BasedataProp) {
                    return ((BasedataProp) prop).isMustInput();
                } else {
                    return ((FieldProp) prop).isMustInput();
                }
            }).collect(Collectors.toList());
            // Keyed by the entity keys from getAllEntities, so each entity gets its own list,
            // which may be empty.
            entity2MustFillInFields.put(key, collect);
        });
        dataValidateParams.setEntity2MustFillInFields(entity2MustFillInFields);

        Map<String, String> countries = ImportServiceHelper.getCountries();
        dataValidateParams.setCountryToAreaCode(countries);

        IFormView mainEntityFormView = importContext.getFormView();
        List<Control> contains = ((FormRoot) mainEntityFormView.getRootControl()).getItems();
        List<String> allTelephoneControls = new ArrayList<>();
        List<String> allEmailControls = new ArrayList<>();
        Map<String, String> allTimeRangeControls = new HashMap<>();
        Map<String, String> allDateRangeControls = new HashMap<>();
        // The four collections are passed in empty, and after this call they are stored on the
        // params as phone, email, date-range and time-range fields.
        ValidatorUtils.getControlsFromContains(contains, allTelephoneControls, allEmailControls, allDateRangeControls, allTimeRangeControls);
        dataValidateParams.addNeedFormatTelFields(allTelephoneControls);
        dataValidateParams.addNeedFormatEmailFields(allEmailControls);
        dataValidateParams.setDateRangeFields(allDateRangeControls);
        dataValidateParams.setTimeRangeFields(allTimeRangeControls);

        BeforeInitValidatorEventArgs beforeInitValidatorEventArgs = new BeforeInitValidatorEventArgs(importStarter.getImportContext());
        HREntryImpPluginEngine.fireImptPluginEvent(importStarter, "beforeInitValidator", beforeInitValidatorEventArgs);
        //校验器开发者自定义校验器
        customValidateHandlers = beforeInitValidatorEventArgs.getAbstractValidateHandler();
    }

    //按校验器枚举的顺序依次执行系统校验器和对应的自定义校验器
    protected void handleBatchData(List<ImportBillData> billDataList)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // Slots run in ascending getOrder, not in the enum's declaration order.
        List<EntryValidatorEnum> toSort = Lists.newArrayList(EntryValidatorEnum.values());
        toSort.sort(Comparator.comparing(EntryValidatorEnum::getOrder));

        for (EntryValidatorEnum validator : toSort) {
            AbstractEntryValidateHandler validateHandler = null;
            List<AbstractEntryValidateHandler> list = new LinkedList<>();
            // A slot with a blank class name has no system handler; otherwise a new instance is
            // created by reflection for each slot on each batch.
            if (!StringUtils.isBlank(validator.getClassName())) {
                Class<?> validatorClass = Class.forName(validator.getClassName());
                validateHandler =
                        (AbstractEntryValidateHandler) validatorClass.newInstance();

            }
            if (customValidateHandlers != null && customValidateHandlers.get(validator) != null) {
                List<AbstractEntryValidateHandler> tempList = customValidateHandlers.get(validator);
                // allMatch also returns true for an empty list, so an empty custom list leaves the
                // system handler out. Example: custom handlers with REPLACE and DEFAULT give
                // false, so the system handler runs first, followed by both custom ones.
                boolean allReplaceOrIgnore = tempList.stream().allMatch(x -> x.getValidatorOrderEnum() == ValidatorOrderEnum.REPLACE || x.getValidatorOrderEnum() == ValidatorOrderEnum.IGNORE);
                //全部是REPLACE或者IGNORE时，不执行系统定义的校验，所以就不添加进去
                if (!allReplaceOrIgnore && validateHandler != null) {
                    list.add(validateHandler);
                }
                tempList.sort(Comparator.comparing(AbstractEntryValidateHandler::getValidatorOrderEnum));
                list.addAll(tempList);
            } else {
                if (validateHandler != null) {
                    list.add(validateHandler);
                }
            }

            // This return skips only the current handler, and each later handler checks the stop
            // flag again.
            list.forEach(validatorTemp -> {
                if (importStarter.isStoped()) {
                    return;
                }
                long start = System.currentTimeMillis();
                if (validatorTemp instanceof InnerEntryValidateHandler) {
                    InnerEntryValidateHandler handler = (InnerEntryValidateHandler) validatorTemp;
                    // Only inner handlers receive the shared params, just before they validate.
                    handler.setCustomParams(dataValidateParams);
                    validatorTemp.validate(billDataList, importStarter.getImportContext().getImportLog());
                } else {
                    //自定义校验器为IGNORE时不执行
                    if (validatorTemp.getValidatorOrderEnum() != ValidatorOrderEnum.IGNORE) {
                        validatorTemp.validate(billDataList, importStarter.getImportContext().getImportLog());
                    }
                }
                // The elapsed milliseconds for each handler are logged under its class name.
                long cost = System.currentTimeMillis() - start;
                LOGGER.info(validatorTemp.getClass().getSimpleName() + "_validator_end.cost=" + cost);
            });

        }

    }

}
