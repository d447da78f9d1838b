/*
 * Stores album records in album_table and reads them back as _A objects keyed by their _id.
 * get_Albums turns a list of ids into one OR-joined where clause, queries under the shared lock
 * and maps each row through _A.cursor2_A. addAndUpdateAlbumByMore opens the database for writing
 * once, then hands each album to addAndUpdateAlbumByOne, which looks the album up by _id and then
 * updates or inserts the fields that put_AHashMap picked out. The per-row helpers never open or
 * lock anything themselves, so they rely on that caller. One AppAdapter per operator instance is
 * opened and released inside every public call.
 */
package org.lanbevio.control.darentalk.db.operator;

import android.content.Context;
import android.database.Cursor;

import com.garveno.corelib.database.adapter.AppAdapter;
import com.garveno.corelib.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._S;

/**
 * Reads and writes _A rows in album_table. Every public method holds AppAdapter.lockObj around
 * the open, query and release steps, so calls from different threads never interleave them.
 */
public class AlbumDataOperator {

    /**
     * Table name used by every query, update and insert below, and by the schema strings.
     */
    public static final String TABLE_NAME = "album_table";

    /**
     * Positions matter: CREATE_TABLE_SQL and put_AHashMap address columns by index. Index 0 "id"
     * is the row's primary key, and index 1 "_id" is the album key that every lookup and update
     * filters on.
     */
    public static final String[] TABLE_COLUMNS = new String[] { "id", "_id",  //[1]
            "_cid", "_vid", "_vtype", "_title", "_name", //[2 - 6]
            "_pho", "_pubtime", "_playcount", "_desc", "_v_img", //[7 - 11]
            "_sub_title", "_user_id", "_url", "_tvset", "_src", //[12 - 16]
            "_tag", "_score", "_duration", "fst_time" //[17 - 20]
    };

    /**
     * Each append gives the column type for TABLE_COLUMNS at the same index, so adding a column
     * means adding it to both places at the same position.
     */
    public static String CREATE_TABLE_SQL = new StringBuffer()
            .append("create table ").append(TABLE_NAME).append("(")
            .append(TABLE_COLUMNS[0]).append(" integer primary key, ") //0
            .append(TABLE_COLUMNS[1]).append(" integer, ") //1
            .append(TABLE_COLUMNS[2]).append(" integer, ") //2
            .append(TABLE_COLUMNS[3]).append(" integer, ") //3
            .append(TABLE_COLUMNS[4]).append(" integer, ") //4
            .append(TABLE_COLUMNS[5]).append(" text, ") //5
            .append(TABLE_COLUMNS[6]).append(" text, ") //6
            .append(TABLE_COLUMNS[7]).append(" text, ") //7
            .append(TABLE_COLUMNS[8]).append(" text, ") //8
            .append(TABLE_COLUMNS[9]).append(" integer, ") //9
            .append(TABLE_COLUMNS[10]).append(" text, ") //10
            .append(TABLE_COLUMNS[11]).append(" text, ") //11
            .append(TABLE_COLUMNS[12]).append(" text, ") //12
            .append(TABLE_COLUMNS[13]).append(" text, ") //13
            .append(TABLE_COLUMNS[14]).append(" text, ") //14
            .append(TABLE_COLUMNS[15]).append(" integer, ") //15
            .append(TABLE_COLUMNS[16]).append(" integer, ") //16
            .append(TABLE_COLUMNS[17]).append(" text, ") //17
            .append(TABLE_COLUMNS[18]).append(" text, ") //18
            .append(TABLE_COLUMNS[19]).append(" text, ") //19
            .append(TABLE_COLUMNS[20]).append(" text ") //20
            .append(");")
            .toString();


    /**
     * Indexes only the "_id" column, which is the filter in get_Albums and in every per-row lookup
     * and update.
     */
    public static String CREATE_INDEX_SQL = new StringBuffer()
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]))
            .toString();


    /**
     * Shared by all methods of this instance; each public method opens it and releases it before
     * returning.
     */
    private AppAdapter appAdapter;
    public AlbumDataOperator(Context context) {
        appAdapter = new AppAdapter(context);
    }

    /**
     * Returns a map from _id to _A, or null when the database fails to open or the query gives no
     * cursor. A null needFieldArray selects every column, and a null or empty id list sends an
     * empty where string.
     */
    public Map<Integer, Object> get_Albums(List<Integer> _idList, String[] needFieldArray) {
        Map<Integer, Object> albumMap = null;
        StringBuffer whereBuffer = null;

        Cursor cursor = null;
        if(_idList != null && _idList.size() >= 1) {
            int _idListSize = _idList.size();
            whereBuffer = new StringBuffer();
            for(int i = 0; i < _idListSize; i++) {
                whereBuffer.append(TABLE_COLUMNS[1]).append("='").append(_idList.get(i));
                // The last id only closes its quote, so the ids [5, 7] build _id='5' or _id='7'.
                if(i == (_idListSize - 1)) { //最后一个
                    whereBuffer.append("'");
                }else {
                    whereBuffer.append("' or ");
                }
            }
        }

        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                if(!appAdapter.isOpen()) { //打开失败
                    return null;
                }

                if(needFieldArray == null) {
                    cursor = appAdapter.query(true, TABLE_NAME, //表名
                            TABLE_COLUMNS, //所有字段
                            (whereBuffer != null ? whereBuffer.toString() : ""), //查询条件， select * from TABLE where ...
                            null,
                            null,
                            null,
                            null,
                            null);
                }else {
                    cursor = appAdapter.query(true, TABLE_NAME, //表名
                            needFieldArray, //指定字段
                            (whereBuffer != null ? whereBuffer.toString() : ""), //查询条件， select * from TABLE where ...
                            null,
                            null,
                            null,
                            null,
                            null);
                }

                if(cursor != null) {
                    // The map is created only once a cursor exists; rows with the same _id
                    // overwrite each other, so the last one read wins.
                    albumMap = new HashMap<Integer, Object>();
                    while (cursor.moveToNext()) {
                        _A _a = _A.cursor2_A(cursor);
                        albumMap.put(_a._id, _a);
                    }
                    appAdapter.release(cursor);
                }else {
                    return null;
                }

            } catch (Exception e) {
                // After an exception the method falls through to return albumMap, which is null or
                // holds the rows read so far.
                e.printStackTrace();
            }finally {
                if (appAdapter != null) {
                    // Runs on every exit, including the early null returns, so the cursor is
                    // released even when the loop throws.
                    appAdapter.release(cursor);
                }
            }

            return albumMap;
        }
    }

    /**
     * Returns -1 when both maps are null or empty, -3 when the write open fails, and otherwise the
     * sum of the per-row results. Failures are folded in, so two updates of 1 plus one -3 give -1.
     */
    public int addAndUpdateAlbumByMore(Map<Integer, Object> albumArray, Map<Integer, _A> changeAlbum) {
        if((albumArray == null || albumArray.size() < 1) && (changeAlbum == null || changeAlbum.size() < 1)) {
            return -1;
        }

        // The lock is held across all rows, so no other call on lockObj can run between the writes
        // of one batch.
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithWriteMethod();
                if(!appAdapter.isOpen()) { //打开失败
                    return -3;
                }

                int returnValue = 0;
                if(albumArray != null && albumArray.size() > 0) {
                    Iterator _iterator = albumArray.keySet().iterator();
                    while(_iterator.hasNext()) {
                        Integer key = (Integer) _iterator.next();
                        Object obj = albumArray.get(key);
                        // Values in albumArray that aren't _A are skipped and add nothing to the
                        // total.
                        if(obj instanceof _A) {
                            returnValue +=  addAndUpdateAlbumByOne(obj);
                        }
                    }
                }

                if(changeAlbum != null && changeAlbum.size() > 0) {
                    Iterator _iterator = changeAlbum.keySet().iterator();
                    while(_iterator.hasNext()) {
                        Integer key = (Integer) _iterator.next();
                        Object obj = changeAlbum.get(key);
                        // changeAlbum values go straight to the per-row method, so a null value
                        // adds -1.
                        returnValue +=  addAndUpdateAlbumByOne(obj);
                    }
                }

                return returnValue;
            } finally {
                if (appAdapter != null) {
                    // The per-row method releases only its cursor and passes false; this single
                    // call, with true, follows the last row.
                    appAdapter.release(null, true);
                }
            }
        }
    }

    /**
     * 数据库添加或更新数据
     *
     * @param albumObj  对象
     * @return -1，参数错误
     *          -3，数据库操作异常
     *          否则为更新或插入的结果
     */
    private int addAndUpdateAlbumByOne(Object albumObj) {
        if(albumObj == null) {
            return -1;
        }

        // An _S object gets past this check with _id left at -1.
        int _id = -1;
        if(albumObj instanceof _A)  {
            _id = ((_A) albumObj)._id;
        }else if(!(albumObj instanceof _S)) {
            return -1;
        }

        if(appAdapter== null) {
            return -1;
        }

        // The adapter isn't opened here; the caller must already hold lockObj and have opened it
        // for writing.
        Cursor cursor = null;
        try {
            // Only the primary key is selected, because the lookup just has to tell whether a row
            // with this _id exists.
            cursor = appAdapter.query(true, TABLE_NAME, //表名
                    new String[]{TABLE_COLUMNS[0]}, //ID
                    new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(_id).append("'").toString(), //查询条件， select * from TABLE where ...
                    null,
                    null,
                    null,
                    null,
                    null);

            HashMap<String , Object> contentValues = album2HashMap(albumObj);

            // A first row means the album is stored, so every row with this _id gets the new
            // fields; no row means an insert.
            if(cursor == null) { //传入参数有问题
                return -1;
            }else if(cursor.moveToNext()) { //更新
                //update
                int updated = appAdapter.update(TABLE_NAME,
                        contentValues,
                        new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(_id).append("'").toString(),
                        null);
                appAdapter.release(cursor, false);
                return updated;
            }

            //插入
            int inserted = (int) appAdapter.insert(TABLE_NAME, contentValues);
            appAdapter.release(cursor, false);
            return inserted;
        }catch (Exception e) {
            e.printStackTrace();
            // Any exception, from the query, update or insert, becomes -3, which the caller adds
            // to its total.
            return -3;
        }finally {
            if(appAdapter != null) {
                appAdapter.release(cursor, false);
            }
        }
    }


    /**
     * 将有效的 Album 字段放入 v
     */
    private HashMap<String , Object> put_AHashMap(HashMap<String , Object> v, _A _a) {

        // -1 and -2 mark an unset number, and empty text marks an unset string. Such fields are
        // left out, so an update never blanks a stored column: an _A with _cid -1 and _title ""
        // changes neither column.
        if(-1 != _a._id && -2 != _a._id) v.put(TABLE_COLUMNS[1], _a._id);
        if(-1 != _a._cid && -2 != _a._cid) v.put(TABLE_COLUMNS[2], _a._cid);
        if(-1 != _a._vid && -2 != _a._vid) v.put(TABLE_COLUMNS[3], _a._vid);
        if(-1 != _a._vtype && -2 != _a._vtype) v.put(TABLE_COLUMNS[4], _a._vtype);
        if(!StringUtils.isEmpty(_a._title)) v.put(TABLE_COLUMNS[5], _a._title);
        if(!StringUtils.isEmpty(_a._name)) v.put(TABLE_COLUMNS[6], _a._name);
        if(!StringUtils.isEmpty(_a._pho)) v.put(TABLE_COLUMNS[7], _a._pho);
        if(!StringUtils.isEmpty(_a._pubtime)) v.put(TABLE_COLUMNS[8], _a._pubtime);
        if(-1 != _a._playcount && -2 != _a._playcount) v.put(TABLE_COLUMNS[9], _a._playcount);
        if(!StringUtils.isEmpty(_a._desc)) v.put(TABLE_COLUMNS[10], _a._desc);
        if(!StringUtils.isEmpty(_a._v_img)) v.put(TABLE_COLUMNS[11], _a._v_img);
        if(!StringUtils.isEmpty(_a._sub_title)) v.put(TABLE_COLUMNS[12], _a._sub_title);
        if(!StringUtils.isEmpty(_a._user_id)) v.put(TABLE_COLUMNS[13], _a._user_id);
        if(!StringUtils.isEmpty(_a._url)) v.put(TABLE_COLUMNS[14], _a._url);
        if(-1 != _a._tvset && -2 != _a._tvset) v.put(TABLE_COLUMNS[15], _a._tvset);
        if(-1 != _a._src && -2 != _a._src) v.put(TABLE_COLUMNS[16], _a._src);
        if(!StringUtils.isEmpty(_a._tag)) v.put(TABLE_COLUMNS[17], _a._tag);
        if(!StringUtils.isEmpty(_a._score)) v.put(TABLE_COLUMNS[18], _a._score);
        if(!StringUtils.isEmpty(_a._duration)) v.put(TABLE_COLUMNS[19], _a._duration);
        if(!StringUtils.isEmpty(_a.fst_time)) v.put(TABLE_COLUMNS[20], _a.fst_time);
        // Fills and returns the same map it received; album2HashMap ignores the return value and
        // uses its own reference.
        return v;
    }

    /**
     * Returns null for null or non-_A input.
     */
    private HashMap<String , Object> album2HashMap(Object albumObj) {
        if(albumObj == null) {// 参数出错
            return null;
        }

        // A fresh map for each call keeps one album's fields out of the next album's update.
        HashMap<String , Object> v = new HashMap<String , Object>();

        if(albumObj instanceof _A) {
            _A _a = (_A) albumObj;
            put_AHashMap(v, _a);
        }else { //未知参数，传入错误
            return null;
        }

        return v;
    }

}
