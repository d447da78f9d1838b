/*
 * Stores one row per user account in the user_tbl SQLite table and rebuilds UserInfo objects from
 * those rows. Every read and write holds the static AppAdapter.lockObj lock, opens the adapter,
 * runs one query and releases the cursor in a finally block, so it does not interleave with other
 * code that holds that lock. saveOrUpdate turns a UserInfo into a column map through user2HashMap,
 * and the two getters map a matching row back through cursor2User. Lookups that find no row or
 * fail return an empty UserInfo rather than null.
 */
package org.lanbevio.control.darentalk.db.operator;

import android.content.Context;
import android.database.Cursor;

import com.garveno.corelib.database.adapter.AppAdapter;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;

import org.lanbevio.control.darentalk.modal.UserInfo;

public class UserRecordOperator extends DebugLog{


    /**
     * Returned by saveOrUpdate for a null user, for an adapter that did not open, for a null
     * cursor or for any caught exception.
     */
    protected final static int ERROR = -1;
 

    protected static final String TAG = UserRecordOperator.class.getSimpleName();

    public final static String TABLE_NAME = "user_tbl";

    /**
     * Code elsewhere relies on this order by index: index 1 is the lookup key, index 8 holds the
     * status ordinal, and the last entry is the sort column for getLatestActiveUser. Inserting or
     * reordering names shifts every one of those uses.
     */
    protected static final String[] TABLE_COLUMNS = {
        "id",
        "userAccount",
        "userPwd",
        "currentDayDownloadCount",
        "uid",
        "uname",
        "cookie_qencry",
        "deadline",
        "is_login",
        "update_time"
    };

    /**
     * Builds the DDL from TABLE_COLUMNS, for example "create table user_tbl(id integer primary
     * key, userAccount text, ...". user2HashMap never writes id, so SQLite assigns it as the rowid
     * on insert.
     */
    final public static String CREATE_TABLE_SQL = new StringBuffer()
        .append("create table ")
        .append(TABLE_NAME)
        .append("(")
        .append(TABLE_COLUMNS[0])	//id
        .append(" integer primary key, ")
        .append(TABLE_COLUMNS[1])  //userAccount
        .append(" text, ")
        .append(TABLE_COLUMNS[2])	//userPwd
        .append(" text, ")
        .append(TABLE_COLUMNS[3])	//currentDayDownloadCount
        .append(" integer, ")
        .append(TABLE_COLUMNS[4])	//uid
        .append(" text, ")
        .append(TABLE_COLUMNS[5]) //uname
        .append(" text, ")
        .append(TABLE_COLUMNS[6]) //cookie_qencry
        .append(" text,")
        .append(TABLE_COLUMNS[7]) //deadline
        .append(" text,")
        .append(TABLE_COLUMNS[8]) //is_login
        .append(" integer, ")
        .append(TABLE_COLUMNS[9]) //update_time
        .append(" datetime);")// time
        .toString();

    /**
     * Each operator builds its own adapter from the given context, but the methods below
     * synchronize on the static AppAdapter.lockObj, which all of them share.
     */
    protected AppAdapter appAdapter;
    public UserRecordOperator(Context context) {
        appAdapter = new AppAdapter(context);
    }

    /**
     * Returns the row with the greatest update_time, or an empty UserInfo when the table is empty,
     * the adapter fails to open or the read throws.
     */
    public UserInfo getLatestActiveUser(){
        UserInfo mUserInfo = new UserInfo();
        Cursor mCursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                if (appAdapter.isOpen()) {
                    // TABLE_COLUMNS.length - 1 is 9, so rows are sorted by update_time descending
                    // and the limit "1" keeps only the newest. update_time is stored as formatted
                    // text, so this is text order.
                    mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, TABLE_COLUMNS[TABLE_COLUMNS.length - 1] + " desc", "1");
                    if (mCursor != null && mCursor.moveToNext()) {
                        mUserInfo = cursor2User(mCursor);
                    }
                }
            } catch (Exception e) {
                Log("Exception::" + e.toString());
            } finally {
                if (appAdapter != null) {
                    // Runs on every path, including after an exception, so the cursor is freed
                    // before the lock is released.
                    appAdapter.release(mCursor);
                }
            }
        }
        return mUserInfo;

    }

    /**
     * Looks up the row whose userAccount equals the argument; an empty account returns a blank
     * UserInfo without opening the database.
     */
    public UserInfo getUserInfo(final String userAccount) {

        UserInfo mUserInfo = new UserInfo();

        if(StringUtils.isEmpty(userAccount)){
            return mUserInfo;
        }


        Cursor mCursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                if (appAdapter.isOpen()) {
                    // The account is embedded as a quoted literal after escapeSql doubles its
                    // quotes, so O'Neil becomes userAccount='O''Neil'. If several rows match, only
                    // the first is read.
                    mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "='" + escapeSql(userAccount) + "'", null, null, null, null, null);
                    if (mCursor != null && mCursor.moveToNext()) {
                        mUserInfo = cursor2User(mCursor);
                    }
                }
            } catch (Exception e) {
                Log("Exception::" + e.toString());
            } finally {
                if (appAdapter != null) {
                    appAdapter.release(mCursor);
                }
            }
        }
        return mUserInfo;

    }


    /**
     * Updates the matching row when one already has this userAccount, and inserts a new row
     * otherwise. It returns the update's result, or the insert's result cast to int, or ERROR.
     */
    public int saveOrUpdate(final UserInfo mUserInfo) {
        if (mUserInfo == null) {
            return ERROR;
        }
        synchronized (AppAdapter.lockObj) {
            Cursor mCursor = null;
            try {
                appAdapter.openWithWriteMethod();
                if (appAdapter.isOpen()) {

                    // Uses the same escaped equality filter as the update below, so the existence
                    // check and the update target the same rows.
                    mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "='" + escapeSql(mUserInfo.getUserAccount()) + "'", null, null, null, null, null);

                    HashMap<String, Object> contentValues = user2HashMap(mUserInfo);

                    if (mCursor == null || contentValues == null) {
                        return ERROR;
                    }

                    // moveToNext succeeds only when at least one row exists for the account, and
                    // that choice picks update over insert. Returning from here still runs the
                    // finally block.
                    return (mCursor.moveToNext()) ? appAdapter.update(TABLE_NAME, contentValues, TABLE_COLUMNS[1] + "='" + escapeSql(mUserInfo.getUserAccount()) + "'", null) : (int) appAdapter
                        .insert(TABLE_NAME, contentValues);
                }
            } catch (Exception e) {
                Log("Exception::" + e.toString());
            } finally {

                if (appAdapter != null) {
                    appAdapter.release(mCursor);
                }
            }
        }
        return ERROR;
    }

    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Always returns a map, which is empty for a null user. uid, uname and cookie_qencry are added
     * only when a login response is present, and deadline only when that response also has a vip.
     */
    protected HashMap<String, Object> user2HashMap(final UserInfo mUserInfo) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        if (mUserInfo != null) {
            values.put(TABLE_COLUMNS[1], mUserInfo.getUserAccount());
            values.put(TABLE_COLUMNS[2], mUserInfo.getPassword());
            values.put(TABLE_COLUMNS[3], mUserInfo.getCurrentDayDownloadCount());

            if(mUserInfo.getLoginResponse()!=null){

                values.put(TABLE_COLUMNS[4], mUserInfo.getLoginResponse().getUserId());
                values.put(TABLE_COLUMNS[5], mUserInfo.getLoginResponse().uname);
                values.put(TABLE_COLUMNS[6], mUserInfo.getLoginResponse().cookie_qencry);
                if(mUserInfo.getLoginResponse().vip!=null){
                    values.put(TABLE_COLUMNS[7],mUserInfo.getLoginResponse().vip.deadline);
                }
            }

            // Stores the enum's ordinal, which cursor2User turns back with values()[n], so
            // reordering the USER_STATUS constants changes the meaning of rows already saved.
            values.put(TABLE_COLUMNS[8], mUserInfo.getUserStatus().ordinal());
            // Stamps every save with the current time in dateFormat's text form, which
            // getLatestActiveUser sorts on.
            values.put(TABLE_COLUMNS[9], dateFormat.format(new Date()));

        }

        return values;
    }



    /**
     * Reads the cursor's current row into a fresh UserInfo. The cursor must already be positioned
     * on a row, as both getters ensure with moveToNext.
     */
    protected UserInfo cursor2User(Cursor mCursor) {
        UserInfo mUserInfo = new UserInfo();
        if (mCursor != null) {
            mUserInfo.setUserAccount(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[1]))); 
            mUserInfo.setPassword(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2])));
            mUserInfo.setCurrentDayDownloadCount(mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[3]))); 
            // An ordinal outside the range of USER_STATUS throws here, and the caller's catch then
            // returns its blank UserInfo instead.
            mUserInfo.setUserStatus(UserInfo.USER_STATUS.values()[mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[8]))]);
            // LoginResponse and Vip are always created, even when their columns are null, so a
            // user read back from the table always has non-null nested objects.
            mUserInfo.setLoginResponse(new UserInfo.LoginResponse()); 
            mUserInfo.getLoginResponse().setUserId(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[4])));
            mUserInfo.getLoginResponse().uname = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
            mUserInfo.getLoginResponse().cookie_qencry = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
            mUserInfo.getLoginResponse().vip = new UserInfo.Vip(); 
            mUserInfo.getLoginResponse().vip.deadline = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
        }
        return mUserInfo;
    }

}
