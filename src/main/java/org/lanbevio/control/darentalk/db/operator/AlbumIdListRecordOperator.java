/*
 * Caches serialized album id lists, one row per key made of category string, sort id, page number
 * and otherFlag. addAndUpdateAlbumIdList serializes the list into a blob, stamps the local write
 * time and stores the caller's up_tm. It updates the row matching the key, or inserts one when
 * none matches. getAlbumIdList deserializes the blob of the first matching row, and
 * getAlbumIdListUptm returns that row's up_tm text. Every method builds its filter with
 * getAlbumIdListWhere and runs under AppAdapter.lockObj, and the three-key overloads pass
 * otherFlag 0.
 */
package org.lanbevio.control.darentalk.db.operator;

import android.content.Context;
import android.database.Cursor;

import com.garveno.corelib.database.adapter.AppAdapter;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储请求回来的最新数据
 *
 */
public class AlbumIdListRecordOperator extends DebugLog{
    /**
     * Tag passed to the inherited log call.
     */
    private static final String LOG_CLASS_NAME = "AlbumIdListRecordOperator";

    public static final String TABLE_NAME = "albumid_list_tbl";

    /**
     * SimpleDateFormat isn't thread-safe; its one use is in params2HashMap, which is reached only
     * inside addAndUpdateAlbumIdList's lockObj block.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //id 主键
    //updatetime 最新的写入时间
    //albumIdListBinary 序列化后的列表
    private static final String[] TABLE_COLUMNS = new String[] { "id", "categoryIdString", "sortId", "pageNo", "otherFlag", //0
            "albumIdListBinary",  "state",  "updatetime",  "up_tm"  //5
            };

    /**
     * Column order must match TABLE_COLUMNS indices: 5 holds the serialized list as a blob, 7 the
     * local write time and 8 the up_tm text from the caller.
     */
    public static String CREATE_TABLE_SQL = new StringBuffer()
            .append("create table ").append(TABLE_NAME).append("(")
            .append(TABLE_COLUMNS[0]).append(" integer primary key, ") //0
            .append(TABLE_COLUMNS[1]).append(" integer, ") //1
            .append(TABLE_COLUMNS[2]).append(" integer, ") //2
            .append(TABLE_COLUMNS[3]).append(" integer, ") //3
            .append(TABLE_COLUMNS[4]).append(" integer, ") //4
            .append(TABLE_COLUMNS[5]).append(" blob, ") //5
            .append(TABLE_COLUMNS[6]).append(" integer, ") //6
            .append(TABLE_COLUMNS[7]).append(" text, ") //7
            .append(TABLE_COLUMNS[8]).append(" text);") //8
            .toString();

    /**
     * Indexes the four key columns that make up every where clause; state isn't indexed.
     */
    public static String CREATE_INDEX_SQL = new StringBuffer()
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]))
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[2]))
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[3]))
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[4]))
            .toString();

    private AppAdapter appAdapter;
    public AlbumIdListRecordOperator(Context context) {
        appAdapter = new AppAdapter(context);
    }

    /**
     * Builds the row key filter, doubling single quotes in the category. ("a'b", 2, 1, -1, 0)
     * gives categoryIdString='a''b' and sortId='2' and pageNo='1' and otherFlag='0'. A state of -1
     * or less adds no state test, and every caller here passes -1.
     */
    private String getAlbumIdListWhere(String categoryIdString, int sortId, int pageNo, int state, int otherFlag) {
        StringBuffer whereBuffer = new StringBuffer()
                .append(TABLE_COLUMNS[1]).append("='")
                .append(categoryIdString == null ? null : categoryIdString.replace("'", "''")) //转义单引号
                .append("' and ")
                .append(TABLE_COLUMNS[2]).append("='").append(sortId).append("' and ")
                .append(TABLE_COLUMNS[3]).append("='").append(pageNo).append("' and ")
                .append(TABLE_COLUMNS[4]).append("='").append(otherFlag).append("'");
        if(state > -1) {
            whereBuffer.append(" and ").append(TABLE_COLUMNS[6]).append("='").append(state).append("'");
        }
        return whereBuffer.toString();
    }

    public List<Map<String, Object>> getAlbumIdList(String categoryIdString, int sortId, int pageNo) {
        return getAlbumIdList(categoryIdString, sortId, pageNo, 0);
    }

    /**
     * Returns null for an empty category, a failed open, no matching row or any exception.
     * Otherwise it returns the list from the first row the query yields; there is no ordering
     * clause.
     */
    public List<Map<String, Object>>  getAlbumIdList(String categoryIdString, int sortId, int pageNo, int otherFlag) {
        if(StringUtils.isEmpty(categoryIdString)) {
            return null;
        }

        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                if(!appAdapter.isOpen()) { //打开失败
                    return null;
                }

                // Selects the blob first, because blob2Object reads column 0; updatetime at column
                // 1 is only logged.
                cursor = appAdapter.query(true, TABLE_NAME, //表名
                        new String[]{TABLE_COLUMNS[5], TABLE_COLUMNS[7]},
                        getAlbumIdListWhere(categoryIdString, sortId, pageNo, -1, otherFlag),
                        null,
                        null,
                        null,
                        null,
                        null);

                if(cursor != null && cursor.moveToNext()) {//得到最新的一条记录数据
                    log(LOG_CLASS_NAME, "getAlbumIdList State, key:{" + categoryIdString + ";" + sortId + ";" + pageNo + ";" + otherFlag +
                            "}, updateDate: " + StringUtils.toStr(cursor.getString(1), ""));
                    // Returns from inside the lock; the finally block still releases the cursor.
                    return blob2Object(cursor);
                }

                appAdapter.release(cursor);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }finally {
                if (appAdapter != null) {
                    appAdapter.release(cursor);
                }
            }

            return null;
        }
    }

    public String getAlbumIdListUptm(String categoryIdString, int sortId, int pageNo) {
        return getAlbumIdListUptm(categoryIdString, sortId, pageNo, 0);
    }

    /**
     * Returns "" for an empty category, a failed open, no row, an exception or a stored value that
     * is null, empty or the literal text "null"; any other value is returned as stored.
     */
    public String getAlbumIdListUptm(String categoryIdString, int sortId, int pageNo, int otherFlag) {
        if(StringUtils.isEmpty(categoryIdString)) {
            return "";
        }

        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                if(!appAdapter.isOpen()) { //打开失败
                    return "";
                }

                String where = getAlbumIdListWhere(categoryIdString, sortId, pageNo, -1, otherFlag);
                cursor = appAdapter.query(true, TABLE_NAME, //表名
                        new String[]{TABLE_COLUMNS[8]}, //up_tm
                        where,
                        null,
                        null,
                        null,
                        null,
                        null);

                if(cursor != null && cursor.moveToNext()) {//得到最新的一条记录数据not null
                    String up_tm = cursor.getString(0);
                    if(up_tm == null || "".equals(up_tm)) { //null exception handle
                        return "";
                    }

                    if("null".equals(up_tm))  {
                        return  "";
                    }

                    return up_tm;
                }

                appAdapter.release(cursor);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }finally {
                if (appAdapter != null) {
                    appAdapter.release(cursor);
                }
            }

            return "";
        }
    }


    public int addAndUpdateAlbumIdList(String categoryIdString, int sortId, int pageNo,
                                       List<Map<String, Object>> albumIdList, String up_tm) {
        return addAndUpdateAlbumIdList(categoryIdString, sortId, pageNo, albumIdList, up_tm, 0);
    }

    /**
     * Returns -1 for an empty category, a null or empty list or a null cursor, and -3 when the
     * write open fails. Otherwise it returns the update count or the insert result cast to int.
     * There is no catch, so exceptions reach the caller after the finally block releases the
     * cursor.
     */
    public int addAndUpdateAlbumIdList(String categoryIdString, int sortId, int pageNo,
                                       List<Map<String, Object>> albumIdList, String up_tm, int otherFlag) {
        if(StringUtils.isEmpty(categoryIdString) || albumIdList == null || albumIdList.size() < 1) {
            return -1;
        }

        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithWriteMethod();
                if(!appAdapter.isOpen()) { //打开失败
                    return -3;
                }

                // The same filter drives the lookup and the update, so the update rewrites every
                // row with this key.
                String where = getAlbumIdListWhere(categoryIdString, sortId, pageNo, -1, otherFlag);
                cursor = appAdapter.query(true, TABLE_NAME, //表名
                        new String[]{TABLE_COLUMNS[0]}, //ID
                        where,//查询条件， select * from TABLE where ...
                        null,
                        null,
                        null,
                        null,
                        null);

                // State is always written as 1.
                HashMap<String , Object> contentValues = params2HashMap(categoryIdString, sortId, pageNo, albumIdList, 1, up_tm, otherFlag);

                if(cursor == null) { //传入参数有问题
                    return -1;
                }else if(cursor.moveToNext()) { //更新
                    //update
                    int updated = appAdapter.update(TABLE_NAME,
                            contentValues,
                            where,
                            null);
                    appAdapter.release(cursor);
                    return updated;
                }

                //插入
                int inserted = (int) appAdapter.insert(TABLE_NAME, contentValues);
                // The finally block releases the cursor again on this path and on every other
                // exit.
                appAdapter.release(cursor);
                return inserted;

            } finally {
                if (appAdapter != null) {
                    appAdapter.release(cursor);
                }
            }
        }
    }

    /**
     * Column 0 is the blob only because getAlbumIdList selects it first. If the bytes don't
     * deserialize to a List, the cast throws, and getAlbumIdList's catch turns that into null.
     */
    private List<Map<String, Object>> blob2Object(Cursor cursor) {
        byte[] binaryBuffer = cursor.getBlob(0);
        return binaryBuffer == null ? null : (List<Map<String, Object>>)Utility.byteArray2Object(binaryBuffer);
    }

    /**
     * Every column is written on each call, a null up_tm included. updatetime is the local time at
     * the call in yyyy-MM-dd HH:mm:ss form.
     */
    private HashMap<String , Object> params2HashMap(String categoryIdString, int sortId, int pageNo,
                                                   List<Map<String, Object>> albumIdList, int state, String up_tm, int otherFlag) {
        HashMap<String , Object> v = new HashMap<String , Object>();
        v.put(TABLE_COLUMNS[1], categoryIdString);
        v.put(TABLE_COLUMNS[2], sortId);
        v.put(TABLE_COLUMNS[3], pageNo);
        v.put(TABLE_COLUMNS[4], otherFlag);
        v.put(TABLE_COLUMNS[5], Utility.object2ByteArray(albumIdList));
        v.put(TABLE_COLUMNS[6], state);
        v.put(TABLE_COLUMNS[7], timeFormat.format(new Date()));
        v.put(TABLE_COLUMNS[8], up_tm);

        return v;
    }

}
