/*
 * Shows a fixed list of settings rows, with each row's label and icon taken from two parallel
 * arrays. The first row also shows a toggle icon that mirrors the saved setting for downloading
 * over a mobile network. The adapter holds no data of its own: setData does nothing, and item
 * lookups return null or 0.
 */
package org.renretro.darentalk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renretro.darentalk.football.R;
import com.garveno.corelib.utils.UIUtils;

import org.renretro.darentalk.ui.AbstractBaseAdapter;
import org.lanbevio.control.darentalk.setting.SettingController;

/**
 * 手机- 更多页
 * 
 */
public class MorePageAdapter extends AbstractBaseAdapter {

    /**
     * MY_STRING and MY_DRAWABLE are indexed by the same position and must stay the same length.
     * getCount uses only MY_STRING, so a shorter icon array would throw in getView.
     */
    protected static final int MY_STRING[] = { R.string.phone_my_auto_wifi_download, R.string.phone_my_user_feedback };

    protected static final int MY_DRAWABLE[] = { R.drawable.user_auto_download_icon, R.drawable.user_feedback_icon };

    private Activity mActivity = null;

    public MorePageAdapter(Activity activity) {
        super(activity, null);
        mActivity = activity;
    }

    @Override
    public boolean setData(Object... obj) {
        return false;
    }

    @Override
    public int getCount() {
        return MY_STRING.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state from
        // another row can carry over.
        final View view = UIUtils.inflateView(mActivity, R.layout.phone_adapter_setting_item, null);
        // 主标题
        TextView mPhoneMyMainText = (TextView) view.findViewById(R.id.phoneMyMainText);
        // 最新数量图片
        ImageView mPhoneMyMainTextNew = (ImageView) view.findViewById(R.id.phoneMyMainTextNew);
        // 背景
        ImageView mImage = (ImageView) view.findViewById(R.id.phoneMyMainImageView);

        ImageView autoWifi = (ImageView) view.findViewById(R.id.setting_auto_wifi);

        if (mPhoneMyMainText != null) {
            mPhoneMyMainText.setText(MY_STRING[position]);
            mImage.setBackgroundResource(MY_DRAWABLE[position]);
        }

        // Only row 0 shows the toggle. Every other row hides it with GONE, so it takes no space.
        switch (position) {
        case 0:
            // The selected state is read from settings each time the row is bound, so it follows
            // changes made elsewhere once the list is redrawn.
            boolean onOrOff = SettingController.allowMobileNetworkDownloadFromSetting(mActivity);
            if (onOrOff) {
                autoWifi.setSelected(true);
            }
            else {
                autoWifi.setSelected(false);
            }
            autoWifi.setVisibility(View.VISIBLE);
            break;
        default:
            autoWifi.setVisibility(View.GONE);
            break;
        }
        return view;
    }
}
