/*
 * Event argument for beforeCreateHeaderColumn, letting plugins read or replace the header field
 * list and the basic-data field list before the template columns are built.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.bos.entity.datamodel.KeyValue;
import kd.hr.hies.business.export.F7BdWriteFormat;
import kd.sdk.annotation.SdkPublic;

/**
 * 创建模板字段列前事件参数
 */
@SdkPublic(scriptName = "创建模板字段列前事件参数")
public class BeforeCreateHeaderColumnEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = -1067078639900239058L;

    /**
     * 头部字段
     */
    private List<KeyValue> headerWriterFormats;


    /**
     * 基础资料字段
     */
    private List<F7BdWriteFormat> f7BdWriteFormats;


    /**
     * Instantiates a new Before create header column event args.
     *
     * @param extParams the ext params
     */
    public BeforeCreateHeaderColumnEventArgs(String extParams) {
        // Only the extension parameter string is taken; both lists stay null until a caller sets
        // them.
        super(extParams);
    }

    /**
     * 获取头部导入字段
     * Gets header writer formats.
     *
     * @return the header writer formats
     */
    public List<KeyValue> getHeaderWriterFormats() {
        // May return null if nothing set it; the list is handed out as stored, so changes to it
        // are seen by everyone holding the same reference.
        return headerWriterFormats;
    }

    /**
     * 设置头部导入字段
     * Sets header writer formats.
     *
     * @param headerWriterFormats the header writer formats
     */
    public void setHeaderWriterFormats(List<KeyValue> headerWriterFormats) {
        this.headerWriterFormats = headerWriterFormats;
    }

    /**
     * 获取基础资料字段
     * Gets f 7 bd write formats.
     *
     * @return the f 7 bd write formats
     */
    public List<F7BdWriteFormat> getF7BdWriteFormats() {
        // Same rule as the header list: null until set, and the stored reference is handed out
        // unchanged.
        return f7BdWriteFormats;
    }

    /**
     * 设置基础资料字段
     * Sets f 7 bd write formats.
     *
     * @param f7BdWriteFormats the f 7 bd write formats
     */
    public void setF7BdWriteFormats(List<F7BdWriteFormat> f7BdWriteFormats) {
        this.f7BdWriteFormats = f7BdWriteFormats;
    }
}
