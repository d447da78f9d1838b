package com.renretro.darentalk.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric: what the device would do for the app. It creates
 * BackgroundService and hands its binder to bindService, and describes every data source to
 * Robolectric's MediaPlayer (a minute long, prepared at once) so that it can play.
 */
public class AppHost {

	public static BackgroundService start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60 * 1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, BackgroundService.class), service.onBind(new Intent()));
		return service;
	}
}
