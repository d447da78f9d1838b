/*
 * Stores download records for media items in one SQLite table and reads them back as
 * DownloadObject instances. Each record holds an album id, a video id, where the file lives, its
 * expected size, a status and a progress value. Every database method holds AppAdapter.lockObj
 * while it opens the adapter, checks isOpen, runs one statement and releases in finally.
 * Exceptions are printed and turned into an empty, null, 0 or -1 result. cursor2DownloadObject
 * reads by column position and downloadObject2HashMap writes by column name, both taken from
 * TABLE_COLUMNS. Several readers count a FINISHED row as finished only when the file at
 * downloadFileDir plus fileName exists and its length equals the stored fileSize.
 */
package org.lanbevio.control.darentalk.db.operator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.controllerlayer.filedownload.core.FileDownload;
import com.garveno.controllerlayer.filedownload.core.SimpleUtils;
import com.garveno.corelib.database.adapter.AppAdapter;
import com.garveno.corelib.factory.SharedPreferencesFactory;
import com.garveno.corelib.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renretro.darentalk.common.GlobalVar;

/**
 * 缓存记录操作
 */
public class DownloadRecordOperator {
    public static final String TABLE_NAME = "download_tbl";
    /**
     * The array index is both the column's position in CREATE_TABLE_SQL and the cursor index read
     * in cursor2DownloadObject, because every full-row query passes this whole array as its
     * projection. Inserting or reordering an entry shifts every positional getInt, getLong or
     * getString below. Columns 16 to 19 are the only ones the schema lets be NULL.
     */
    public static final String[] TABLE_COLUMNS = new String[]{
            "id",    				//0 主键
            "albumId",				//1 专辑ID
            "tvId", 				//2 视频ID
            "audioId",		 		//3 语音ID
            "imgUrl",				//4 图片URL
            "fileName",				//5 文件名
            "fileSize", 			//6 文件大小
            "text",		 			//7 专辑描述
            "status",				//8 状态
            "progress",				//9 缓存进度
            "downloadRequestUrl",	//10 缓存请求URL
            "downloadFileDir",	    //11 缓存文件保存目录
            "promptCode",	        //12 缓存类型码
            "fDownloadRequestUrl",	//13 音频缓存请求URL
            "episode",				//14 专辑中视频位置
            "duration",				//15 专辑中视频时长
            "threadInfo",			//16 缓存线程信息
            "_periodId",			//17 会期id.
            "_cachedFlag",			//18 是否已收藏标识
            "userId"			    //19 当前用户
    };

    //缓存记录表	
    public static final String CREATE_TABLE_SQL = "create table "
            + TABLE_NAME
            + "("
            + TABLE_COLUMNS[0] + " integer primary key autoincrement,"
            + TABLE_COLUMNS[1] + " integer not null,"
            + TABLE_COLUMNS[2] + " integer not null,"
            + TABLE_COLUMNS[3] + " integer not null,"
            + TABLE_COLUMNS[4] + " text not null, "
            + TABLE_COLUMNS[5] + " text not null, "
            + TABLE_COLUMNS[6] + " long not null,"
            + TABLE_COLUMNS[7] + " text not null,"
            + TABLE_COLUMNS[8] + " integer not null,"
            + TABLE_COLUMNS[9] + " float not null,"
            + TABLE_COLUMNS[10] + " text not null,"
            + TABLE_COLUMNS[11] + " text not null,"
            + TABLE_COLUMNS[12] + " integer not null,"
            + TABLE_COLUMNS[13] + " text not null,"
            + TABLE_COLUMNS[14] + " integer not null,"
            + TABLE_COLUMNS[15] + " long not null,"
            + TABLE_COLUMNS[16] + " text,"
            + TABLE_COLUMNS[17] + " integer,"
            + TABLE_COLUMNS[18] + " integer,"
            + TABLE_COLUMNS[19] + " text "
            + " )"
            +";";

    //缓存表索引
    public static String CREATE_INDEX_SQL = new StringBuffer()
            .append(AppAdapter.createIndex(TABLE_NAME,TABLE_COLUMNS[1]))
            .append(AppAdapter.createIndex(TABLE_NAME,TABLE_COLUMNS[2]))
            .append(AppAdapter.createIndex(TABLE_NAME,TABLE_COLUMNS[8]))
            .append(AppAdapter.createIndex(TABLE_NAME,TABLE_COLUMNS[14]))
            .toString();


    /**
     * The one adapter every method opens, queries and releases. It is either built here from a
     * Context or shared with the caller. Nothing reassigns it after construction.
     */
    private AppAdapter adapter;

    /**
     * Builds a private AppAdapter from the context, so this operator opens and releases its own
     * adapter instance.
     */
    public DownloadRecordOperator(Context _context) {
        adapter = new AppAdapter(_context);
    }

    /**
     * Reuses an adapter the caller owns. It must not be null, because every method calls an open
     * method on it before any null check.
     */
    public DownloadRecordOperator(AppAdapter _adapter) {
        adapter = _adapter;
    }

    /**
     * Reads by index, so the cursor must have been queried with the full TABLE_COLUMNS projection
     * in order. The id-only cursor in getItemIdByAlbumIdAndTvId cannot be passed here. Text
     * columns go through StringUtils.toStr with an empty-string fallback. localDownloadFileUrl is
     * not filled here; only getFinishDownloadObjectByWhereCondition sets it.
     */
    public static DownloadObject cursor2DownloadObject(Cursor c) {
        DownloadObject dObj = new DownloadObject();
        // _id comes from the autoincrement primary key. The update-by-id methods later use it to
        // address the same row.
        dObj._id = c.getInt(0);
        dObj.albumId = c.getInt(1);
        dObj.tvId = c.getInt(2);
        dObj.audioId = c.getInt(3);
        dObj.imgUrl = StringUtils.toStr(c.getString(4), "");
        dObj.fileName = StringUtils.toStr(c.getString(5), "");
        dObj.fileSize = c.getLong(6);
        dObj.text = StringUtils.toStr(c.getString(7), "");
        // Status is stored as the enum ordinal, as written by both map builders, and turned back
        // into a constant through values(). Reordering or inserting DownloadStatus constants
        // changes how every stored row decodes. WAITING's ordinal is the fallback handed to
        // StringUtils.toInt.
        dObj.status = DownloadObject.DownloadStatus.values()[StringUtils.toInt(c.getInt(8), DownloadObject.DownloadStatus.WAITING.ordinal())];
        dObj.progress = c.getFloat(9);
        dObj.downloadRequestUrl = StringUtils.toStr(c.getString(10), "");
        dObj.downloadFileDir = StringUtils.toStr(c.getString(11), "");
        dObj.promptCode = c.getInt(12);
        dObj.fDownloadRequestUrl = StringUtils.toStr(c.getString(13), "");
        dObj.episode = c.getInt(14);
        dObj.duration = c.getLong(15);
        // threadInfo and userId are read without a fallback because their columns allow NULL. They
        // can come back null, unlike the other text fields.
        dObj.threadInfo = c.getString(16);
        dObj._periodId = c.getInt(17);
        dObj._cachedFlag = c.getInt(18);
        dObj.userId = c.getString(19);
        return dObj;
    }

    /**
     * Builds the column-to-value map given to AppAdapter.insert and update. The id column is left
     * out, so an insert lets SQLite assign the key and an update never rewrites it. dObj.status
     * must be non-null, since its ordinal is taken.
     */
    private HashMap<String, Object> downloadObject2HashMap(DownloadObject dObj) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(TABLE_COLUMNS[1], dObj.albumId);
        values.put(TABLE_COLUMNS[2], dObj.tvId);
        values.put(TABLE_COLUMNS[3], dObj.audioId);
        values.put(TABLE_COLUMNS[4], dObj.imgUrl);
        values.put(TABLE_COLUMNS[5], dObj.fileName);
        values.put(TABLE_COLUMNS[6], dObj.fileSize);
        values.put(TABLE_COLUMNS[7], dObj.text);
        // The ordinal encoding must match the values() lookup in cursor2DownloadObject, or a round
        // trip returns a different status.
        values.put(TABLE_COLUMNS[8], dObj.status.ordinal());
        values.put(TABLE_COLUMNS[9], dObj.progress);
        values.put(TABLE_COLUMNS[10], dObj.downloadRequestUrl);
        values.put(TABLE_COLUMNS[11], dObj.downloadFileDir);
        values.put(TABLE_COLUMNS[12],dObj.promptCode);
        values.put(TABLE_COLUMNS[13],dObj.fDownloadRequestUrl);
        values.put(TABLE_COLUMNS[14],dObj.episode);
        values.put(TABLE_COLUMNS[15],dObj.duration);
        values.put(TABLE_COLUMNS[16],dObj.threadInfo);
        values.put(TABLE_COLUMNS[17],dObj._periodId);
        values.put(TABLE_COLUMNS[18],dObj._cachedFlag);
        values.put(TABLE_COLUMNS[19],dObj.userId);
        return values;
    }

    /**
     * Static counterpart that writes the same nineteen columns into Android ContentValues, again
     * without the id. It and downloadObject2HashMap must be changed together when a column is
     * added.
     */
    public static ContentValues downloadObject2ContentValues(DownloadObject dObj) {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMNS[1], dObj.albumId);
        values.put(TABLE_COLUMNS[2], dObj.tvId);
        values.put(TABLE_COLUMNS[3], dObj.audioId);
        values.put(TABLE_COLUMNS[4], dObj.imgUrl);
        values.put(TABLE_COLUMNS[5], dObj.fileName);
        values.put(TABLE_COLUMNS[6], dObj.fileSize);
        values.put(TABLE_COLUMNS[7], dObj.text);
        values.put(TABLE_COLUMNS[8], dObj.status.ordinal());
        values.put(TABLE_COLUMNS[9], dObj.progress);
        values.put(TABLE_COLUMNS[10], dObj.downloadRequestUrl);
        values.put(TABLE_COLUMNS[11], dObj.downloadFileDir);
        values.put(TABLE_COLUMNS[12],dObj.promptCode);
        values.put(TABLE_COLUMNS[13],dObj.fDownloadRequestUrl);
        values.put(TABLE_COLUMNS[14],dObj.episode);
        values.put(TABLE_COLUMNS[15],dObj.duration);
        values.put(TABLE_COLUMNS[16],dObj.threadInfo);
        values.put(TABLE_COLUMNS[17],dObj._periodId);
        values.put(TABLE_COLUMNS[18],dObj._cachedFlag);
        values.put(TABLE_COLUMNS[19],dObj.userId);
        return values;
    }

    /**
     * Builds a condition like albumId='12' AND episode='3' and returns the first matching row only
     * if it is FINISHED and its file passes the size check. Otherwise it returns null. The quoted
     * numbers still match the integer columns because SQLite applies the column's integer affinity
     * to the text literal.
     */
    public DownloadObject getFinishDownloadObjectByAlbumIdAndEpisode(int albumId, int episode) {
        return getFinishDownloadObjectByWhereCondition(
                new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                        .append("' AND ")
                        .append(TABLE_COLUMNS[14]).append("='").append(episode).append("'")
                        .toString()
        );
    }

    /**
     * A tvId of 0 widens the match to the whole album. For example (12, 0) gives albumId='12' and
     * the result depends only on whichever row the query returns first, while (12, 40) gives
     * albumId='12' AND tvId='40'.
     */
    public DownloadObject getFinishDownloadObjectByAlbumIdAndTvId(int albumId, int tvId) {
        if( tvId ==0 ){
            return getFinishDownloadObjectByWhereCondition(
                    new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                            .append("'")
                            .toString()
            );
        } else {
            return getFinishDownloadObjectByWhereCondition(
                    new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                            .append("' AND ")
                            .append(TABLE_COLUMNS[2]).append("='").append(tvId).append("'")
                            .toString()
            );
        }
    }

    /**
     * With empty threadinfos only the album is matched. Otherwise rows match on the album OR on an
     * exact threadInfo value, with each single quote doubled, so a'b is sent as 'a''b'. The OR
     * means a row from another album is returned if its threadInfo equals the given text.
     */
    public List<DownloadObject> getFinishDownloadObjectsByAlbum(int albumId, String threadinfos) {
        if(StringUtils.isEmpty(threadinfos) ){
            return getFinishDownloadObjects(
                    new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                            .append("'")
                            .toString()
            );
        } else {
            //转义单引号, 防止SQL注入
            return getFinishDownloadObjects(
                    new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                            .append("' or ")
                            .append(TABLE_COLUMNS[16]).append("='").append(threadinfos.replace("'", "''")).append("'")
                            .toString()
            );
        }
    }

    /**
     * Collects every matching row that is FINISHED and whose file exists with a nonzero length
     * equal to fileSize. Rows in any other status, or with a missing or wrong-sized file, are
     * skipped without notice. If an exception stops the loop, the rows already added are still
     * returned.
     */
    private List<DownloadObject> getFinishDownloadObjects(String whereCondition) {
        List<DownloadObject> list = new ArrayList<DownloadObject>();
        Cursor c = null;
        // The lock covers the whole open, query and release sequence, so no other block
        // synchronized on AppAdapter.lockObj can open or release the adapter in the middle of it.
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                // If opening failed, the empty list is returned. The finally block still calls
                // release with c still null.
                if (!adapter.isOpen()) {
                    return list;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    //若缓存状态是已完成, 则判断在本地是否存在缓存文件, 以及文件大小是否一致
                    if (dObj.status == DownloadObject.DownloadStatus.FINISHED) {
                        // Every finished-file check in this class builds the path the same way
                        // from downloadFileDir and fileName. Changing either stored field makes a
                        // finished record fail the check.
                        File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                        if (!file.exists()) {
                            continue;
                        }

                        long fSize = file.length();
                        // Zero-length files and size mismatches are both rejected. A stored
                        // fileSize of 1048576 against a file of 524288 bytes is skipped, and a
                        // record whose stored fileSize is 0 can never pass.
                        if (fSize <= 0 || fSize != dObj.fileSize) {
                            continue;
                        }
                        list.add(dObj);
                    }

                }
                // Release runs again in finally on this path, so AppAdapter.release is called
                // twice for the same cursor.
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }

        }

        return list;
    }

    /**
     * Only the first row the query returns is examined. If that row is not FINISHED, or its file
     * is missing or the wrong size, null comes back even when a later row would qualify. On
     * success the verified path is copied into localDownloadFileUrl.
     */
    private DownloadObject getFinishDownloadObjectByWhereCondition(String whereCondition) {
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return null;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
                // With no row, or a first row in any other status, control falls through to
                // release and the final null.
                if (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    //若缓存状态是已完成, 则判断在本地是否存在缓存文件, 以及文件大小是否一致
                    if (dObj.status == DownloadObject.DownloadStatus.FINISHED) {
                        File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                        if (!file.exists()) {
                            return null;
                        }

                        long fSize = file.length();
                        if (fSize <= 0 || fSize != dObj.fileSize) {
                            return null;
                        }
                        // The path is rebuilt from the same two fields, so callers get exactly the
                        // file whose length was just checked.
                        dObj.localDownloadFileUrl = SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName);
                        return dObj;
                    }

                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
        }
        return null;
    }

    /**
     * 根据专辑ID获取下载信息
     *
     * @param albumId
     */
    public DownloadObject getDownloadAlbumid(int albumId) {
        // Returns the first row for the album in any status, with no file check. It returns null
        // when no row matches or the adapter cannot open.
        return getDownloadObjectByWhereCondition(
                new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                        .append("'").toString()
        );
    }

    /**
     * 根据专辑ID和视频ID获取下载信息
     *
     * @param albumId
     * @param tvId
     */
    public DownloadObject getDownloadObjectByAlbumIdAndTvId(int albumId, int tvId) {
        // Looks up the single album and video pair in any status. Unlike the getFinish variants, a
        // record whose file is gone is still returned.
        return getDownloadObjectByWhereCondition(
                new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                        .append("' AND ").append(TABLE_COLUMNS[2]).append("='").append(tvId).append("'")
                        .toString()
        );
    }

    /**
     * 获取已完成的下载信息
     *
     * @param tvId
     */
    public DownloadObject getFinishDownloadObjectByTvId(int tvId) {
        // Matches on tvId alone, so only the first row across all albums is considered. The status
        // and file checks run after the lock has been released, and localDownloadFileUrl is left
        // unset.
        DownloadObject dObj = getDownloadObjectByWhereCondition(
                new StringBuilder().append(TABLE_COLUMNS[2]).append("='").append(tvId).append("'").toString()
        );
        //若缓存状态是已完成, 则判断在本地是否存在缓存文件,以及文件大小是否一致
        if (dObj != null && dObj.status == DownloadObject.DownloadStatus.FINISHED) {
            // A row that is not FINISHED skips this block and ends in the final null, so only
            // verified finished records are returned.
            File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
            if (!file.exists()) {
                return null;
            }

            long fSize = file.length();
            if (fSize <= 0 || fSize != dObj.fileSize) {
                return null;
            }
            return dObj;
        }
        return null;
    }


    /**
     * 根据albumid,tvId查询数据库中缓存信息的id
     *
     * @param albumId
     * @param tvId
     */
    public int getItemIdByAlbumIdAndTvId(int albumId, int tvId) {
        // Projects only the id column, so the cursor holds one field and cursor2DownloadObject is
        // not used. A result of 0 means no row, no open database or an error, and is never a real
        // key because SQLite AUTOINCREMENT ids start at 1.
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return 0;
                }
                c = adapter.query(true, TABLE_NAME, new String[]{TABLE_COLUMNS[0]},
                        new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(albumId)
                                .append("' AND ").append(TABLE_COLUMNS[2]).append("='").append(tvId).append("'")
                                .toString()
                        , null, null, null, null, null);
                if (c != null && c.moveToNext()) {
                    // Returning from inside try still runs the finally block, which releases this
                    // cursor.
                    return c.getInt(0);
                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
        }
        return 0;
    }

    /**
     * Shared lookup for the unfiltered getters. It returns the first matching row, or null when
     * there is none, the adapter cannot open or the query throws. No status or file filtering
     * happens here.
     */
    private DownloadObject getDownloadObjectByWhereCondition(String whereCondition) {
        DownloadObject dObj = null;
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return dObj;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition,
                        null, null, null, null, null);
                if (c != null && c.moveToNext()) {
                    dObj = cursor2DownloadObject(c);
                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
        }
        return dObj;
    }

    /**
     * 获取已下载完成的记录
     *
     * @param isIgnoreConditionOfFileExist 是否忽略判断实际文件.
     */
    public ArrayList<DownloadObject> getDownloadRecordByFinish(boolean isIgnoreConditionOfFileExist) {
        // The SQL already keeps only rows whose status equals FINISHED's ordinal. With the flag
        // true every such row is returned. With it false a row is kept only when its file exists
        // and its length is nonzero and equal to fileSize.
        ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();    //下载完成列表
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return finishList;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS,
                        new StringBuilder().append(TABLE_COLUMNS[8]).append("='")
                                .append(DownloadObject.DownloadStatus.FINISHED.ordinal()).append("'")
                                .toString()
                        , null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    //若缓存状态是已完成, 则判断在本地是否存在缓存文件, 以及文件大小是否一致
                    if (dObj.status == DownloadObject.DownloadStatus.FINISHED) {
                        // The flag skips the file system entirely, which lets callers list
                        // finished records even when the stored files are not reachable.
                        if (isIgnoreConditionOfFileExist) {
                            finishList.add(dObj);
                        } else {
                            File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                            if (file.exists()) {
                                long fSize = file.length();
                                if (fSize > 0 && fSize == dObj.fileSize) {
                                    finishList.add(dObj);
                                }
                            }
                        }
                    }
                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
            return finishList;
        }
    }

    /**
     * 获取已下载完成的记录, 排除obj中已有的记录
     *
     * @param isIgnoreConditionOfFileExist 是否忽略判断实际文件.
     * @param obj 需排除的记录
     */
    public ArrayList<DownloadObject> getDownloadRecordByFinish(boolean isIgnoreConditionOfFileExist, List<DownloadObject> obj) {
        // Like the overload above, but it drops every finished row whose tvId appears among the
        // given records. For example, excluding (7, 70) and (8, 80) gives tvIds '70','80' and
        // albumIds '7','8'. The subquery then picks rows with tvId in (70, 80) and albumId in (7,
        // 8), so a pair like (7, 80) also counts. The outer filter then removes every row with
        // tvId 70 or 80, whatever its album.
        ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();    //下载完成列表
        String albumIds = null;
        String tvIds = null;
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                if (obj != null) {
                    if (obj.size() != 0) {
                        for (int i = 0; i < obj.size(); i++) {
                            DownloadObject downloadobj = obj.get(i);
                            // Each id is wrapped in single quotes and followed by a comma, so the
                            // text grows like null'7','8', before it is trimmed below.
                            albumIds += ("'" + downloadobj.albumId + "'" + ",");
                            tvIds += ("'" + downloadobj.tvId + "'" + ",");
                        }
                        // albumIds and tvIds start as null, so the first += yields text like
                        // "null'7','8',". substring(4, length - 1) cuts the four chars of "null"
                        // and the last comma, leaving "'7','8'". When obj is null or empty both
                        // stay null, and the text "null" goes into each in(...). The subquery then
                        // matches no row, so every finished row is returned.
                        albumIds = albumIds.substring(4, albumIds.length() - 1);//把null除去
                        tvIds = tvIds.substring(4, tvIds.length() - 1);
                    }
                }

                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return finishList;
                }
                // The statement reads: status equals FINISHED's ordinal and tvid is not in the
                // tvIds of rows whose tvId and albumId fall in the two lists. Both lists are built
                // from the same records, so their entries line up one to one. The initial capacity
                // of 120 only sizes the builder.
                String strsql = new StringBuilder(120)
                        .append(TABLE_COLUMNS[8]).append("='")
                        .append(DownloadObject.DownloadStatus.FINISHED.ordinal()).append("'")
                        .append(" and ").append(TABLE_COLUMNS[2]).append(" not in(")
                        .append(" select tvid from ").append(TABLE_NAME).append(" where ")
                        .append(TABLE_COLUMNS[2]).append(" in(").append(tvIds).append(")")
                        .append(" and ").append(TABLE_COLUMNS[1]).append(" in(").append(albumIds).append(")")
                        .append(")").toString();

                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS,
                        strsql
                        , null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    //只保留已完成的记录
                    if (dObj.status == DownloadObject.DownloadStatus.FINISHED) {
                        if (isIgnoreConditionOfFileExist) {
                            finishList.add(dObj);
                        } else {
                            File file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                            if (file.exists()) {
                                long fSize = file.length();
                                if (fSize > 0 && fSize == dObj.fileSize) {
                                    finishList.add(dObj);
                                }
                            }
                        }
                    }
                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
            return finishList;
        }

    }

    /**
     * 获取所有下载状态信息
     *
     * @param isIgnoreConditionOfFileExist 是否忽略判断实际文件.
     */
    public Map<Integer, List<DownloadObject>> getDownloadRecordByAll(boolean isIgnoreConditionOfFileExist) {
        // Sorts every row into key 0 for unfinished and key 1 for finished. The status and
        // progress changes below affect only the returned objects, never the stored rows. If the
        // adapter cannot open, or an exception happens before the two put calls, the map has no
        // keys and get(0) returns null.
        Map<Integer, List<DownloadObject>> map = new HashMap<>();
        ArrayList<DownloadObject> unfinishList = new ArrayList<DownloadObject>();     //未下载完成列表
        ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();    //下载完成列表
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return map;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
                // These are declared outside the loop and refreshed on each row only when files
                // are checked. With the flag true they keep their initial values, but they are
                // read only when the flag is false.
                File file = null;
                boolean existFile = false;
                long size = 0;
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    boolean isFinish = false;
                    if (!isIgnoreConditionOfFileExist) {
                        //判断在本地是否存在缓存文件, 以及文件大小是否一致
                        file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                        existFile = file.exists();
                        if (existFile) {
                            size = file.length();
                        } else {
                            size = 0;
                        }
                    }
                    if (dObj.status == DownloadObject.DownloadStatus.FINISHED) {
                        if (isIgnoreConditionOfFileExist) {
                            isFinish = true;
                        } else {
                            // Trace for a FINISHED row whose file is missing: status becomes
                            // DEFAULT and progress 0, then size is 0 so the row is not finished
                            // and status ends as WAITING with progress 0. A file that exists but
                            // has the wrong size also ends as WAITING, with its stored progress
                            // unchanged.
                            if (!existFile) {
                                isFinish = false;
                                dObj.status = DownloadObject.DownloadStatus.DEFAULT;
                                dObj.progress = 0f;
                            }
                            if (size > 0 && size == dObj.fileSize) {
                                isFinish = true;
                            }
                            if (!isFinish) {
                                dObj.status = DownloadObject.DownloadStatus.WAITING;
                            }
                        }
                    } else {
                        // Every row not stored as FINISHED is reported as DEFAULT. Its progress is
                        // recomputed only when there is a positive partial size, and otherwise
                        // keeps the stored value.
                        dObj.status = DownloadObject.DownloadStatus.DEFAULT;
                        // The preference stored under the record's file name is passed to
                        // FileDownload.getDownloadSize to get the bytes already downloaded. An
                        // absent preference yields an empty string.
                        long tempSize = FileDownload.getDownloadSize(SharedPreferencesFactory.get(GlobalVar.globalContext, dObj.fileName, ""));
                        if (tempSize > 0) {
                            // The percentage of tempSize over fileSize is computed by
                            // SimpleUtils.calPercent, formatted by StringUtils.calXB and parsed to
                            // a float. The fallback is 0f when parsing fails.
                            String percentStr = StringUtils.calXB(SimpleUtils.calPercent(tempSize, (int) dObj.fileSize));
                            dObj.progress = StringUtils.toFloat(percentStr, 0f);
                        }
                    }
                    if (isFinish) {
                        finishList.add(dObj);
                    } else {
                        unfinishList.add(dObj);
                    }
                }
                // Both keys are always present on the normal path, even when the table is empty.
                map.put(0, unfinishList);
                map.put(1, finishList);
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
            return map;
        }

    }

    /**
     * 获取所有已下载完成的记录, 以tvId为键
     *
     * @param isIgnoreConditionOfFileExist 是否忽略判断实际文件.
     */
    public Map<Integer,DownloadObject> getDownloadRecordByAllHashmap(boolean isIgnoreConditionOfFileExist) {
        // Classifies rows exactly as getDownloadRecordByAll does, but keeps only finished ones,
        // keyed by tvId. Two finished rows with the same tvId in different albums collapse to the
        // one read last. The same empty map comes back when the adapter cannot open.
        Map<Integer, DownloadObject> map = new HashMap<>();
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return map;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
                File file = null;
                boolean existFile = false;
                long size = 0;
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    boolean isFinish = false;
                    if (!isIgnoreConditionOfFileExist) {
                        //判断在本地是否存在缓存文件, 以及文件大小是否一致
                        file = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                        existFile = file.exists();
                        if (existFile) {
                            size = file.length();
                        } else {
                            size = 0;
                        }
                    }
                    if (dObj.status == DownloadObject.DownloadStatus.FINISHED) {
                        if (isIgnoreConditionOfFileExist) {
                            isFinish = true;
                        } else {
                            if (!existFile) {
                                isFinish = false;
                                dObj.status = DownloadObject.DownloadStatus.DEFAULT;
                                dObj.progress = 0f;
                            }
                            if (size > 0 && size == dObj.fileSize) {
                                isFinish = true;
                            }
                            if (!isFinish) {
                                dObj.status = DownloadObject.DownloadStatus.WAITING;
                            }
                        }
                    } else {
                        dObj.status = DownloadObject.DownloadStatus.DEFAULT;
                        long tempSize = FileDownload.getDownloadSize(SharedPreferencesFactory.get(GlobalVar.globalContext, dObj.fileName, ""));
                        if (tempSize > 0) {
                            String percentStr = StringUtils.calXB(SimpleUtils.calPercent(tempSize, (int) dObj.fileSize));
                            dObj.progress = StringUtils.toFloat(percentStr, 0f);
                        }
                    }
                    // Unfinished rows still go through the status and progress rewrite above, but
                    // are then dropped.
                    if (isFinish) {
                        map.put(dObj.tvId, dObj);
                    }
                }

                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
            return map;
        }

    }

    /**
     * Returns rows whose _periodId differs from periodId and whose _cachedFlag differs from
     * collectedFlag, keyed by tvId, so a later row with the same tvId replaces an earlier one.
     * Rows holding NULL in either column never match, because a comparison with NULL is not true
     * in SQL.
     */
    public Map<Integer, DownloadObject> getDownloadObjwithUnCollected(int periodId,int collectedFlag){
        Map<Integer,DownloadObject> map=new HashMap<>();
        Cursor c = null;
        final String whereArg="_periodId <> "+periodId + "  and _cachedFlag <> "+collectedFlag ;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return map;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereArg, null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    map.put(dObj.tvId, dObj);
                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
            return map;
        }
    }

    /**
     * Deletes the rows matched by the same condition as getDownloadObjwithUnCollected, so rows
     * with NULL in _periodId or _cachedFlag always survive. c is never assigned, so both release
     * calls receive null.
     */
    public void delDownloadObjwithUnCollected(int periodId,int collectedFlag){
        Cursor c = null;
        final String whereArg="_periodId <> "+periodId + "  and _cachedFlag <> "+collectedFlag ;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return;
                }
                adapter.delete(TABLE_NAME,whereArg);
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
        }
    }

    /**
     * Removes every row whose stored status ordinal differs from FINISHED's, leaving finished
     * records no matter whether their files still exist.
     */
    public void deleteUnfinishDownloadRecord() {
        String whereCondition = "status<>" + DownloadObject.DownloadStatus.FINISHED.ordinal();
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return;
                }
                adapter.delete(TABLE_NAME, whereCondition);
                adapter.release(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(null);
                }
            }

        }
    }

    /**
     * Each entry adds one "(albumId AND tvId)" group joined by OR, so rows are removed only when
     * both ids match the same entry. A list that gives no group deletes nothing.
     */
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> list) {
        if (list != null) {
            // Groups are appended in list order. If the list yields no group, the condition stays
            // empty and no delete is issued.
            StringBuffer whereCondition = new StringBuffer("");
            int len = list.size();
            for (int i = 0; i < len; i++) {
                DownloadObject dObj = list.get(i);
                if (dObj != null) {
                    // Example for (1, 10) and (2, 20): the condition becomes (albumId='1' AND
                    // tvId='10')  OR (albumId='2' AND tvId='20'), with the extra spaces harmless
                    // to SQL.
                    whereCondition.append("(")
                            .append(TABLE_COLUMNS[1]).append("='").append(dObj.albumId)
                            .append("' AND ")
                            .append(TABLE_COLUMNS[2]).append("='").append(dObj.tvId).append("') ");
                    if (i != len - 1) {
                        whereCondition.append(" OR ");
                    }
                }
            }
            if (whereCondition.length() > 0) {
                deleteDownloadRecordByWhereCondition(whereCondition.toString());
            }
        }
    }

    /**
     * Runs one delete under the write open. An empty-result delete and a closed adapter look the
     * same to callers, because nothing is returned.
     */
    private void deleteDownloadRecordByWhereCondition(String whereCondition) {
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return;
                }
                adapter.delete(TABLE_NAME, whereCondition);
                adapter.release(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(null);
                }
            }
        }
    }

    /**
     * Deletes by primary key using an unquoted integer comparison and returns whatever
     * AppAdapter.delete reports. It returns false when the adapter cannot open or the delete
     * throws.
     */
    public boolean deleteDownloadRecordByOneWithItemId(int itemId) {
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return false;
                }
                boolean flag = adapter.delete(TABLE_NAME, new StringBuilder().append(TABLE_COLUMNS[0]).append("=").append(itemId).toString());
                adapter.release(null);
                return flag;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(null);
                }
            }
            return false;
        }
    }

    /**
     * 插入下载记录,不存在则插入,存在则不处理.
     *
     * @param dObj
     */
    public int addDownloadRecordByOne(DownloadObject dObj) {
        // The existence check and the insert run inside one synchronized block, so two callers
        // using the same lock cannot both insert the same album and video pair. It returns -1 for
        // a null object, a closed adapter, a null cursor or an exception.
        if (dObj == null) {
            return -1;
        }
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return -1;
                }

                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS,
                        new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(dObj.albumId)
                                .append("' AND ")
                                .append(TABLE_COLUMNS[2]).append("='").append(dObj.tvId).append("'")
                                .toString(),
                        null, null, null, null, null);
                if (c == null) {
                    return -1;
                }
                if (c.moveToNext()) {
                    cursor2DownloadObject(c);
                    // An existing pair is left untouched and the caller gets RETURN_FLAG instead
                    // of a row id. Returning here still releases the cursor in finally.
                    return DownloadRecordOperator.RETURN_FLAG;
                }
                HashMap<String, Object> contentValues = downloadObject2HashMap(dObj);
                // The value returned by AppAdapter.insert is narrowed to int before it is handed
                // back.
                int ret = (int) adapter.insert(TABLE_NAME, contentValues);
                adapter.release(c);
                return ret;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
        }
        return -1;
    }

    /**
     * 插入或者更新下载记录.存在则更新所有字段.
     *
     * @param dObj
     */
    public int insertOrUpdateDownloadRecordByOne(DownloadObject dObj) {
        // Looks up the album and video pair. If it exists, its id is copied into the caller's dObj
        // and every column of that row is rewritten. If not, a new row is inserted. The caller's
        // object is modified as a side effect. Failure cases return -1 as in
        // addDownloadRecordByOne.
        if (dObj == null) {
            return -1;
        }
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return -1;
                }


                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS,
                        new StringBuilder().append(TABLE_COLUMNS[1]).append("='").append(dObj.albumId)
                                .append("' AND ")
                                .append(TABLE_COLUMNS[2]).append("='").append(dObj.tvId).append("'")
                                .toString(),
                        null, null, null, null, null);
                if (c == null) {
                    return -1;
                }

                if (c.moveToNext()) {
                    // Copying the stored id makes later calls to updateDownloadRecordByOneWithId
                    // with this same object address the row just found.
                    dObj._id = c.getInt(0);
                    HashMap<String, Object> contentValues = downloadObject2HashMap(dObj);
                    return adapter.update(TABLE_NAME,
                            contentValues,
                            new StringBuilder().append(TABLE_COLUMNS[0]).append("=").append(dObj._id).toString(),
                            null);
                }
                HashMap<String, Object> contentValues = downloadObject2HashMap(dObj);
                int ret = (int) adapter.insert(TABLE_NAME, contentValues);
                adapter.release(c);
                return ret;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }
        }
        return -1;
    }

    /**
     * The guard requires both ids to be at least 1 and the URL to be non-empty, otherwise -1 is
     * returned without touching the database. Only downloadRequestUrl and fileName of the matching
     * pair are changed. fileName is not checked here.
     */
    public int updateDownloadRecordByOneWithDownloadRequestUrl(int albumId, int tvId, String downloadRequestUrl,String fileName) {
        if (albumId < 1 || tvId < 1 || StringUtils.isEmpty(downloadRequestUrl)) {
            return -1;
        }
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return -1;
                }
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put(TABLE_COLUMNS[10], downloadRequestUrl);
                values.put(TABLE_COLUMNS[5], fileName);
                int ret = adapter.update(TABLE_NAME,
                        values,
                        new StringBuilder()
                                .append(TABLE_COLUMNS[1]).append("='").append(albumId)
                                .append("' AND ")
                                .append(TABLE_COLUMNS[2]).append("='").append(tvId).append("'")
                                .toString(), null);
                adapter.release(null);
                return ret;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(null);
                }
            }
        }
        return -1;
    }

    /**
     * Rewrites every non-key column of the row whose id equals dObj._id. That id must come from an
     * earlier read or from insertOrUpdateDownloadRecordByOne. An id that matches no row changes
     * nothing.
     */
    public int updateDownloadRecordByOneWithId(DownloadObject dObj) {
        if (dObj == null) {
            return -1;
        }
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    return -1;
                }
                HashMap<String, Object> contentValues = downloadObject2HashMap(dObj);
                // Returning from inside try still reaches finally, which calls release(null) since
                // no cursor was opened.
                return adapter.update(TABLE_NAME,
                        contentValues,
                        new StringBuilder().append(TABLE_COLUMNS[0]).append("=").append(dObj._id).toString(),
                        null);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(null);
                }
            }

        }
        return -1;
    }


    /**
     * 查询所有的信息
     *
     * @return downLoadMap
     */
    public HashMap<String, DownloadObject> getDownloadList() {
        // Loads every row in any status, with no file check, keyed as albumId~tvId, for example
        // 12~40. Rows sharing the same pair collapse to the one read last. The map is empty when
        // the adapter cannot open.
        HashMap<String, DownloadObject> downLoadMap = new HashMap<String, DownloadObject>();
        Cursor c = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (!adapter.isOpen()) {
                    return downLoadMap;
                }
                c = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    DownloadObject dObj = cursor2DownloadObject(c);
                    if (dObj != null) {
                        downLoadMap.put(new StringBuilder().append(dObj.albumId).append("~").append(dObj.tvId).toString(), dObj);
                    }
                }
                adapter.release(c);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (adapter != null) {
                    adapter.release(c);
                }
            }

        }
        return downLoadMap;
    }

    /**
     * Sentinel from addDownloadRecordByOne meaning the album and video pair was already stored and
     * nothing was inserted.
     */
    public static final int RETURN_FLAG = 9999;
}
