package com.garveno.corelib.basehttp;

import android.content.Context;

import com.garveno.corelib.basehttp.engine.ByteArrayResponseHandler;
import com.garveno.corelib.basehttp.engine.HttpClientWrap;
import com.garveno.corelib.core.common.IParamName;
import com.garveno.corelib.core.common.IfaceResultCode;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示一个可以与接口服务器交互的任务类，负责生成与远程服务器接口操作的具体任务，以及服务器响应的结果。<br>
 * 所有的接口任务都必须继承此类。<br>
 * <br>
 * 一个接口任务，必须实现以下抽象方法：
 * <ul>
 * <li>{@link AbsIfaceDataTask#paras(Context, Object)},此方法主要负责接口的参数生成。</li>
 * <li>{@link AbsIfaceDataTask#getUrl(Context, Object...)},此方法主要负责接口地址的生成</li>
 * </ul>
 */
public abstract class AbsIfaceDataTask implements IDataTask, IfaceResultCode, IParamName {

	/** 日志标签 */
	protected final String TAG = getClass().getSimpleName();

	protected void Log(Object msg) {
		DebugLog.log(TAG, msg);
	}

	/**
	 * 默认的接口超时时间，5秒钟。<p>
	 * <b>注：</b>如果子类重写了 {@link #getTimeOut()} 方法，此参数无效
	 */
	private static final int DEFAULT_IFACE_TIME_OUT_5 = 5000;

	/**
	 * touch接口服务器获得数据
	 * 
	 * @param mContext 上下文对象
	 * @param url 接口URL
	 * @return 返回服务器响应的结果，在两种情况下可能导致返回为null<br>
	 *         1. mContext == null || url == null || url为""<br>
	 *         2. 请求过程中出现异常
	 */
	public Object touchIfaceServer(Context mContext, String url, int mTimeOut, HttpEntity mPostParam) {
		// A null result means either a missing context or URL, or an exception during the request.
		// Callers cannot tell these apart.
		Object _result = null;
		if (mContext == null || StringUtils.isEmpty(url)) {
			return _result;
		}
		Log("touchIfaceServer::mTimeOut::" + mTimeOut + ", url::" + url);

		HttpClientWrap wrap = null;
		try {
			int errorCode = -1;
			wrap = new HttpClientWrap(mContext);

			// A timeout of 0 or less leaves HttpClientWrap's own timeouts in place.
			if (mTimeOut > 0) {
				wrap.setConnectionTimeout(mTimeOut);
				wrap.setSocketTimeout(mTimeOut);
			}
			// POST needs both isGet() false and a non-null entity. A POST task whose entity is
			// null is sent as GET.
			if (!isGet() && mPostParam != null) {
				// post
				errorCode = wrap.wrapHttpPost(url,  mPostParam, new ByteArrayResponseHandler());
			} else {
				if (getRequestHeader() != null) {
					errorCode = wrap.wrapHttpGet(url, new ByteArrayResponseHandler(), getRequestHeader());
				} else {
					errorCode = wrap.wrapHttpGet(url, new ByteArrayResponseHandler());
				}
			}
			HttpResponse mServerResponse = wrap.getHttpResponse();
			if (mServerResponse == null) {
				// The return type is Object, so failures come back as Integer codes and success as
				// byte[]. Callers must check the type.
				return /* ResultCode.RESULT_CODE_HTTPRESPONSE_ERROR */-21;
			}
			/**
			 * 检查http请求返回数据是否完整 情况1:http status code != 200
			 */
			if (mServerResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Any status except 200 is rejected, including other 2xx codes.
				return /* ResultCode.RESULT_CODE_HTTP_STATUS_INVALIDATE */-22;
			}

			/**
			 * 检查http请求返回数据是否完整 情况2: 两种本地异常需要检查
			 */
			int _contentLength = -1;
			String _contentLengthStr = wrap.getHeader(mServerResponse, "Content-Length");
			_contentLength = StringUtils.toInt(_contentLengthStr, -1);
			if (_contentLength <= 0) {
				_contentLengthStr = wrap.getHeader(mServerResponse, "Content-length");
				_contentLength = StringUtils.toInt(_contentLengthStr, -1);
			}

			// http请求出现错误的时候,直接返回错误码即可
			if (errorCode != HttpClientWrap.SUCCESS) {
				return errorCode;
			}

			_result = wrap.getResponseData();
			// The cast relies on ByteArrayResponseHandler leaving a byte[]. An empty body yields
			// -24, never an empty array.
			if (_result == null || ((byte[]) _result).length < 1) {
				return /* ResultCode.RESULT_CODE_HTTP_DATALEN_ERROR */-24;
			}
		} catch (Exception e) {
			return null;
		} finally {
			// This runs on every early return as well, so the client is released on all paths.
			if (wrap != null) {
				wrap.release();
			}
		}

		return _result;
	}

	/**
	 * 获取任务的超时时间<br>
	 * <b>注意：</b>最好自行设计，根据不同的接口进行设置
	 * 
	 * @return 返回任务的超时时间,返回 {@link #DEFAULT_IFACE_TIME_OUT_5}
	 */
	protected int getTimeOut() {
		// BaseIfaceDataTask passes this value, 5000 ms, as both the connection and the socket
		// timeout. Override it per interface.
		return DEFAULT_IFACE_TIME_OUT_5;
	}

	/**
	 * 是否需要通过InputStream来收数据<br>
	 * <b>注意：</b>默认 返回 false,读取出来的数据为byte[] buf,需要转换为字符串，如果需要字节流，可以重写
	 * 
	 * @return 不需要
	 */
	protected boolean isByteArrayInputStream() {
		return false;
	}

	/**
	 * 获取接口访问URL的时候的参数集合 <b>注意：</b>如果是post访问，这里返回的参数即为post的参数
	 * 
	 * @param mContext 上下文对象
	 * @param params 传入的其他参数
	 * @return 返回接口地址的参数集合
	 */
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
		return null;
	}

	/**
	 * 设置使用post访问还是get访问<br>
	 * <b>注意：</b>默认为true
	 * 
	 * @return true表示使用get，false表示使用post
	 */
	protected boolean isGet() {
		return true;

	}

	/**
	 * 获得Header
	 * 
	 * @return 返回请求头集合
	 */
	protected Hashtable<String, String> getRequestHeader() {
		return null;
	}

	/* ====================================解析json部分==================================================================== */
	/** 读取一个long类型的JSON数据， json id的默认值为0 */
	protected long readLong(JSONObject jObj, String id) {
		return readLong(jObj, id, 0);
	}

	/** 读取一个long类型的JSON数据，jObj 或 id 无效时返回 _defaultValue，id 不存在或出错时返回0 */
	protected long readLong(JSONObject jObj, String id, long _defaultValue) {
		long l = _defaultValue;
		if (jObj != null && !StringUtils.isEmpty(id)) {
			try {
				if (jObj.has(id)) {
					// optLong also returns _defaultValue when the value exists but cannot be read
					// as a number.
					return jObj.optLong(id, _defaultValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is reached only when the key is absent or has() threw. Both cases give 0, not
			// _defaultValue.
			l = 0L;
		}
		return l;
	}

	/** 读取一个int类型的JSON数据 */
	protected int readInt(JSONObject jObj, String id) {
		return readInt(jObj, id, 0);
	}

	/** 读取一个int类型的JSON数据，jObj 或 id 无效时返回 _defaultValue，id 不存在或出错时返回0 */
	protected int readInt(JSONObject jObj, String id, int _defaultValue) {
		int l = _defaultValue;
		if (jObj != null && !StringUtils.isEmpty(id)) {
			try {
				if (jObj.has(id)) {
					return jObj.optInt(id, _defaultValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			l = 0;
		}
		return l;
	}

	/**
	 * 读取一个int类型的JSON数据,强制使用 _defaultValue 生成默认值<br>
	 * 是对 readInt(JSONObject jObj, String id, int _defaultValue) 的补充
	 */
	protected int readIntForceDefaultValue(JSONObject jObj, String id, int _defaultValue) {
		// Unlike readInt, a missing key here keeps _defaultValue instead of 0.
		int l = _defaultValue;
		if (jObj != null && !StringUtils.isEmpty(id)) {
			try {
				if (jObj.has(id)) {
					l = jObj.optInt(id, _defaultValue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return l;
	}

	/** 读取一个String类型的JSON数据 ,json id的默认值为"" */
	protected String readString(JSONObject jObj, String id) {
		return readString(jObj, id, "");
	}

	/** 读取一个String类型的JSON数据 */
	protected String readString(JSONObject jObj, String id, String _defaultValue) {
		String l = _defaultValue;
		if (jObj != null && !StringUtils.isEmpty(id)) {
			try {
				if (jObj.has(id)) {
					l = jObj.optString(id, _defaultValue);
					l = StringUtils.maskNull(l);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return l;
	}

	/** 读取一个json对象类型的JSON数据 */
	protected JSONObject readObj(JSONObject jObj, String id) {
		JSONObject l = null;
		try {
			// A null jObj throws inside the try and is swallowed, so the result is null.
			l = jObj.optJSONObject(id);
		} catch (Exception e) {
		}
		return l;
	}

	/** 读取一个json对象类型的JSON数据 */
	protected JSONObject readObj(JSONArray jArr, int id) {
		JSONObject l = null;
		try {
			l = jArr.optJSONObject(id);
		} catch (Exception e) {
		}
		return l;
	}

	/** 读取一个json数组类型的JSON数据 */
	protected JSONArray readArr(JSONObject jObj, String id) {
		JSONArray l = null;
		try {
			// A null jObj, a missing key, or a non-array value all yield null.
			l = jObj.optJSONArray(id);
		} catch (Exception e) {
		}
		return l;
	}

	/* ====================================解析json部分==================================================================== */

	/**
	 * 根据 params，生成该接口对应的url
	 * 
	 * @param mContext 上下文
	 * @param paras 接口所需要的参数
	 * @return 返回由paras拼装的url
	 */
	protected abstract String getUrl(Context mContext, Object... paras);

	/**
	 * 将传过来的参数封装
	 * 
	 * @param mContext 上下文对象
	 * @param paras 参数集，这里的参数应与消息中参数一致。 paras == null ||
	 *            paras[0] instanceof Integer 不支持
	 * @return 返回封装好的参数，切记要将此参数重新转换为此接口对应的参数对象，然后调用
	 *         {@link #todo(Context, String, IDataTask.AbsOnAnyTimeCallBack, Object...)} 方法执行接口操作。
	 */
	public abstract Object paras(Context mContext, Object paras);

	/**
	 * 执行接口操作，用于与服务器交互，得到最终的数据<br>
	 * 建议先调用 {@link #paras(Context, Object)} 方法封装好要访问的参数，最后调用此方法
	 * 
	 * @param mContext 上下文对象
	 * @param mNotifyRequestKey 同步请求管理的key
	 * @param absOnAnyTimeCallBack 回调对象
	 * @param params 任务参数
	 * @return 返回任务是否执行成功
	 */
	public abstract boolean todo(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack absOnAnyTimeCallBack, Object... params);

}
