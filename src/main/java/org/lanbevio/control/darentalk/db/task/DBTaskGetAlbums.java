/*
 * Background task that passes an id list and a field-name array to AlbumDataOperator.get_Albums
 * and stores the result as mResponseData. Unlike the factory-backed tasks, it builds a new
 * AlbumDataOperator from HCoreLib.s_globalContext on each run.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.database.AbstractTask;

import java.util.List;

import org.lanbevio.control.darentalk.db.operator.AlbumDataOperator;

/**
 * 获得专辑列表的任务
 *
 *
 */
public class DBTaskGetAlbums extends AbstractTask {
    private List<Integer> _idList;

    private String[] needFieldArray;

    public DBTaskGetAlbums(List<Integer> idList, String[] fieldArray, CallBack callBack) {
        super(callBack);
        this._idList = idList;
        this.needFieldArray = fieldArray;
    }

    @Override
    protected void doInBackground() {
        mResponseData = new AlbumDataOperator(HCoreLib.s_globalContext).get_Albums(_idList,
        		needFieldArray);
    }
}
