/* Stand-in for the host platform's EntryGrid: the grid of an entry table, its rows and its selection. */
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public class EntryGrid extends Control {

    private final IDataModel model;

    private final EntryState entryState = new EntryState();

    public EntryGrid(String key, IDataModel model) {
        super(key);
        this.model = model;
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public EntryData getEntryData() {
        return new EntryData(model.getEntryEntity(getKey()).toArray(new DynamicObject[0]));
    }

    public void selectRows(int... rows) {
        entryState.selectedRows = rows;
    }

    public static class EntryState {

        private int[] selectedRows = new int[0];

        public int[] getSelectedRows() {
            return selectedRows;
        }
    }

    public static class EntryData {

        private final DynamicObject[] dataEntitys;

        public EntryData(DynamicObject[] dataEntitys) {
            this.dataEntitys = dataEntitys;
        }

        public DynamicObject[] getDataEntitys() {
            return dataEntitys;
        }
    }
}
