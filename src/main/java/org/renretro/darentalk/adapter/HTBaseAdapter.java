package org.renretro.darentalk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of list adapters that are filled through setList.
 */
public abstract class HTBaseAdapter extends BaseAdapter {

	protected Context context;
	protected List<?> mList;

	public HTBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the new list; the caller refreshes the view with notifyDataSetChanged.
	 */
	public void setList(List<?> list) {
		mList = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
