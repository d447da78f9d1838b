package org.renretro.darentalk.ui.imp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.corelib.basehttp.IDataTask;
import com.renretro.darentalk.football.JobTestBase;

import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.setting.SettingController;
import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.common.GlobalVar;

/** Job tests that play: the app from its welcome page to the home list and the detail page. */
public abstract class PlayTestBase extends JobTestBase {

	/**
	 * Welcome page to the main screen, the server's current period noted as downloaded before, so
	 * that no new-period download runs meanwhile. With serverPeriod the home list shows that period
	 * (its audio not kept), else the bundled one.
	 */
	protected MainActivity startMain(boolean serverPeriod) throws Exception {
		HomeData[] home = new HomeData[1];
		GlobalVar.gDataRequestController.getHomePageData(new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objs) {
				home[0] = (HomeData) objs[0];
			}
		}, GlobalVar.CHANNEL_ID, 0, 10, 0);
		waitFor("the server's period", 10000, () -> home[0] != null);
		if (serverPeriod) {
			SettingController.setHomeDataJsonFromSetting(GlobalVar.globalContext, GlobalVar.gDataRequestController.getHomeDataJson());
		}
		SettingController.setPushMsgPeriodIdFromSetting(GlobalVar.globalContext, home[0].period._id);
		return openMain();
	}

	protected static void waitPlaying() throws Exception {
		waitFor("playback", 10000, () -> AudioPlayerController.getInstance().isPlaying());
	}

	/** Drags the seek bar to the given percent and lets go. */
	protected static void drag(SeekBar bar, int percent) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(percent);
		listener.onStopTrackingTouch(bar);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String albumTitle(int index) {
		return GlobalVar.gHomeData.period.albums.get(index).tit;
	}
}
