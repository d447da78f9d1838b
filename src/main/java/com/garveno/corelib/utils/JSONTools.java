package com.garveno.corelib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONObject 处理
 */
public class JSONTools
{

    public static long readLong(JSONObject jObj, String key)
    {
        return readLong(jObj, key, 0l);
    }

    /**
     * Returns _defaultValue only when jObj is null or key is empty. A missing key, or an exception
     * from has(), returns 0 instead. A present but non-numeric value falls back to _defaultValue
     * through optLong.
     */
    public static long readLong(JSONObject jObj, String key, long _defaultValue)
    {
        long rtnValue = _defaultValue;
        if ((jObj != null) && (!StringUtils.isEmpty(key)))
        {
            try
            {
                if (jObj.has(key))
                {
                    return jObj.optLong(key, rtnValue);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // 缺少该字段或读取出错时返回0
            rtnValue = 0l;
        }
        return rtnValue;
    }


    public static int readInt(JSONObject jObj, String key)
    {
        return readInt(jObj, key, 0);
    }

    /**
     * Same rules as readLong. A missing key returns 0, not _defaultValue.
     */
    public static int readInt(JSONObject jObj, String key, int _defaultValue)
    {
        int rtnValue = _defaultValue;
        if ((jObj != null) && (!StringUtils.isEmpty(key)))
        {
            try
            {
                if (jObj.has(key))
                {
                    return jObj.optInt(key, rtnValue);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // 缺少该字段或读取出错时返回0
            rtnValue = 0;
        }
        return rtnValue;
    }

    /**
     * Unlike readInt, a missing key or a failed read returns _defaultValue.
     */
    public static int readIntForceDefaultValue(JSONObject jObj, String key, int _defaultValue)
    {
        int rtnValue = _defaultValue;
        if ((jObj != null) && (!StringUtils.isEmpty(key)))
        {
            try
            {
                if (jObj.has(key))
                {
                    rtnValue = jObj.optInt(key, rtnValue);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return rtnValue;
    }

    public static String readString(JSONObject jObj, String key)
    {
        return readString(jObj, key, "");
    }

    /**
     * maskNull is applied only when the key exists. A missing key, a null jObj or an empty key
     * returns _defaultValue unchanged, even if it is null.
     */
    public static String readString(JSONObject jObj, String key, String _defaultValue)
    {
        String rtnValue = _defaultValue;
        if ((jObj != null) && (!StringUtils.isEmpty(key)))
        {
            try
            {
                if (jObj.has(key))
                {
                    rtnValue = jObj.optString(key, _defaultValue);
                    rtnValue = StringUtils.maskNull(rtnValue);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return rtnValue;
    }

    /**
     * Gets the JSONObject value assciated with a key.
     *
     * @param jObj json对象
     * @param name json名称
     * @return the object associated with the name, or null if there is no such name or if it is not a JSONObject.
     */
    public static JSONObject readObj(JSONObject jObj, String name)
    {
        // A null jObj throws inside the try and is swallowed, so the caller gets null, the same as
        // for a missing key.
        JSONObject result = null;
        try
        {
            result = jObj.optJSONObject(name);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    /**
     * Gets the JSONObject at index.
     *
     * @param jArr the json array
     * @param index the index
     * @return the element at index, or null if it is not a JSONObject.
     */
    public static JSONObject readObj(JSONArray jArr, int index)
    {
        JSONObject result = null;
        try
        {
            // A null array, or an index out of range, also yields null.
            result = jArr.optJSONObject(index);
        }
        catch (Exception e)
        {

        }
        return result;

    }

    /**
     * Gets the JSONArray value assciated with a key.
     *
     * @param jObj json对象
     * @param name json名称
     * @return the object associated with the name, or null if there is no such name or if it is not a JSONArray.
     */
    public static JSONArray readArr(JSONObject jObj, String name)
    {
        JSONArray result = null;
        try
        {
            result = jObj.optJSONArray(name);
        }
        catch (Exception e)
        {

        }
        return result;
    }
}
