/*
 * Background task that hands a map of albums and a map of changed _A entries, both keyed by
 * Integer, to AlbumDataOperator.addAndUpdateAlbumByMore and stores the result. It creates a fresh
 * AlbumDataOperator from HCoreLib.s_globalContext on each run instead of using DBOperatorFactory.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.database.AbstractTask;

import java.util.Map;

import org.lanbevio.control.darentalk.db.operator.AlbumDataOperator;
import org.lanbevio.control.darentalk.modal._A;

public class DBTaskSaveAlbumObj extends AbstractTask {

    private Map<Integer, Object> mAlbumArray;
    private Map<Integer, _A> mChangeAlbum;

    public DBTaskSaveAlbumObj(Map<Integer, Object> albumArray, Map<Integer, _A> changeAlbum,
        CallBack callBack) {
        super(callBack);
        mAlbumArray = albumArray;
        mChangeAlbum = changeAlbum;
    }

    @Override
    protected void doInBackground() {
        mResponseData = new AlbumDataOperator(HCoreLib.s_globalContext).addAndUpdateAlbumByMore(
            mAlbumArray, mChangeAlbum);
    }
}
