/*
 * Settings screen that shows a list backed by MorePageAdapter and reacts to taps on its first two
 * rows. The view is inflated and the list found in onCreateView; the adapter and click handler are
 * attached in onActivityCreated, which runs after it. Each view creation also writes "1" through
 * SharedPreferencesStore.setSettingAutoDownloadWithWifi.
 */
package org.renretro.darentalk.ui.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renretro.darentalk.football.R;
import com.garveno.corelib.debug.DebugLog;

import org.renretro.darentalk.adapter.MorePageAdapter;
import org.renretro.darentalk.common.SharedPreferencesStore;
import org.renretro.darentalk.ui.BaseFragment;
import org.lanbevio.control.darentalk.setting.SettingController;

public class MoreFragment extends BaseFragment {
	private View root = null;
	private Activity mActivity = null;

	// views

	private ListView mPhoneMyMainListView;
	private MorePageAdapter mMyMainAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.log(TAG, "onCreateView");
		mActivity = getActivity();
		root = inflater.inflate(R.layout.fragment_more, container, false);
		findviews();
		SharedPreferencesStore.setSettingAutoDownloadWithWifi(mActivity, "1");
		return root;
	}

	private void findviews() {
		mPhoneMyMainListView = (ListView) root.findViewById(R.id.more_listview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		drawListview();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void drawListview() {
		// The adapter field outlives the view, so a recreated view reuses the same adapter.
		if (mMyMainAdapter == null) {
			mMyMainAdapter = new MorePageAdapter(mActivity);
		}
		mPhoneMyMainListView.setAdapter(mMyMainAdapter);

		mPhoneMyMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				Intent tmpIntent = null;

				switch (position) {

				// Row 0 toggles mobile-network download: the new value is the opposite of the
				// icon's selected state, and the icon is then reset from the stored setting so it
				// shows what was saved.
				case 0:
					ImageView autoWifi = (ImageView) view.findViewById(R.id.setting_auto_wifi);
					SettingController.setMobileNetworkDownloadFromSetting(mActivity, !autoWifi.isSelected());
					autoWifi.setSelected(SettingController.allowMobileNetworkDownloadFromSetting(mActivity));
					break;
				case 1:
					// The Intent is built from an action string, the feedback activity's class
					// name, so it starts only if some activity declares that action in an intent
					// filter. Taps on other rows do nothing.
					tmpIntent = new Intent(UserFeedbackActivity.class.getName());
					startActivity(tmpIntent);
					break;
				}

			}

		});

	}

}
