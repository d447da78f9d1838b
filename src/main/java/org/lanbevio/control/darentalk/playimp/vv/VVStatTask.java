/*
 * Sends one playback statistic string to the log endpoint on a background thread, with any
 * statistics stored earlier in a local file placed in front of it. A 200 response deletes the
 * file; any other status, or an exception, writes the current statistic to the file so a later
 * task can send it. In force mode nothing is sent and the statistic is only stored. The
 * three-argument constructor stores it at once, and doInBackground then skips storing it again.
 * Execute arguments, when given, replace the statistic, file path and force flag in that order.
 */
package org.lanbevio.control.darentalk.playimp.vv;

import android.os.AsyncTask;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.lanbevio.control.darentalk.httpapi.common.URLConstants;

public class VVStatTask extends AsyncTask<Object, Object, Object> {
	public static final String TAG = VVStatTask.class.getSimpleName();

	private VVFileOperator vvFileOperator;
	private String stat;
	private String vvFilePath;
	//是否直接保存播放信息到本地。
	private boolean isForceWriteFile;
	
	public VVStatTask() {
		
	}
	/**
	 * 统计的行为
	 * @param stat
	 * @param vvFilePath
	 */
	public VVStatTask(Stat stat, String vvFilePath) {
		this(stat, vvFilePath, false);
	}
	/**
	 * 
	 * @param stat
	 * @param vvFilePath
	 * @param isForceWriteFile 该条数据是否直接绕过请求存储在本地
	 */
	public VVStatTask(Stat stat, String vvFilePath, boolean isForceWriteFile) {
		// stat must be non-null, because its string form is taken here.
		this.stat = stat.toString();
		this.vvFilePath = vvFilePath;
		this.isForceWriteFile = isForceWriteFile;
		forceWritetFile();
	}
		
	private void forceWritetFile() {
		if (isForceWriteFile) {
			this.vvFileOperator = VVFileOperator.getInstance(vvFilePath);
			vvFileOperator.creatVVFile(stat);
		}
	}

	public void setVVFilePath(String vvFilePath) {
		this.vvFilePath = vvFilePath;
	}
	
	public void setIsForceWriteFile(boolean isForceWriteFile) {
		this.isForceWriteFile = isForceWriteFile;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Each positional argument replaces the value set by a constructor or setter only when
		// isEmptyArray reports the array long enough.
		if (!StringUtils.isEmptyArray(params, 1)) {
			stat = (String) params[0];
		}
		
		if (!StringUtils.isEmptyArray(params, 2)) {
			vvFilePath = (String) params[1];
		}
		
		if (!StringUtils.isEmptyArray(params, 3)) {
			isForceWriteFile = (Boolean) params[2];
		}
		
		connection();
		return null;
	}

	private void connection() {
		try {
			// Only forceWritetFile, at construction, has set the operator before this point.
			boolean storedAtBuild = vvFileOperator != null;
			vvFileOperator = VVFileOperator.getInstance(vvFilePath);
			
			// Force mode with a non-empty statistic only stores it locally, once, and sends nothing.
			if (isForceWriteFile && !StringUtils.isEmpty(stat)) {
				if (!storedAtBuild) {
					vvFileOperator.creatVVFile(stat);
				}
				return;
			}
			
			HttpPost httpPost = new HttpPost(URLConstants.getVV_LOG_URI());
			// Any earlier statistic goes first: a stored "a" and a new "b" are sent together as
			// "ab".
			String lastVV = vvFileOperator.readVVFile();
			
			if (StringUtils.isEmpty(lastVV)) {
				lastVV = stat;
			} else {
				lastVV = lastVV + stat;
			}
			
			DebugLog.log("vvstat===",lastVV);
			
			// The combined string is sent as the single form field "vv", encoded as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(getNameValue(lastVV), "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			// Only status 200 counts as delivered; any other code keeps the new statistic on disk.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				vvFileOperator.deleteVVFile();
			} else {
				vvFileOperator.creatVVFile(stat);
			}
			
		} catch (Exception e) {
			DebugLog.log(TAG, "*****" + e.toString());
			vvFileOperator.creatVVFile(stat);
			
		}
	}

	/**
	 * Returns null for an empty argument array; otherwise only the first argument is used, as the
	 * "vv" value.
	 */
	protected List<? extends NameValuePair> getNameValue(Object... params) {
		List<NameValuePair> nameValuePairs = null;
		if (!StringUtils.isEmptyArray(params)) {
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("vv", (String) params[0]));
		}
		return nameValuePairs;
	}
 
}
