/*
 * Supplies a request URL taken as-is from the first task parameter, or null when none is given.
 * paras yields null for any response object.
 */
package com.garveno.controllerlayer.upgrade;

import android.content.Context;

import com.garveno.corelib.basehttp.BaseIfaceDataTask;
import com.garveno.corelib.utils.StringUtils;

public class UpdateTask extends BaseIfaceDataTask{

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params) == false) {
			return (String) params[0];
		}
		return null;
	}

	@Override
	public Object paras(Context mContext, Object obj) {
		return null;
	}

}
