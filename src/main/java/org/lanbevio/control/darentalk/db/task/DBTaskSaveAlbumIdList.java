/*
 * Background task that captures a category id, sort id, page number, album id maps, update time
 * and flag. sortId and pageNo arrive as strings and are turned into ints by StringUtils.toInt,
 * with 0 as its second argument. Its doInBackground body is empty, so running it stores nothing.
 */
package org.lanbevio.control.darentalk.db.task;

import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class DBTaskSaveAlbumIdList extends AbstractTask {

    String categoryIdString;
    int sortId;
    int pageNo;
    List<Map<String, Object>> albumIdList;
    String up_tm;
    int otherFlag;

    public DBTaskSaveAlbumIdList(String categoryId, String sortId, String pageNo,
        List<Map<String, Object>> albumIdList,
        String update_time, int flag, CallBack callBack) {

        super(callBack);
        this.categoryIdString = categoryId;
        this.sortId = StringUtils.toInt(sortId, 0);
        this.pageNo = StringUtils.toInt(pageNo, 0);
        this.albumIdList = albumIdList;
        this.up_tm = update_time;
        this.otherFlag = flag;
    }

    @Override
    protected void doInBackground() {
    }
}
