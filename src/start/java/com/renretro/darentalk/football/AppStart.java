/*
 * Drives the app's real start under Robolectric with native graphics. After AppHost sets up the
 * device, WelcomeActivity runs until it asks to open MainActivity, and that captured intent builds
 * MainActivity. The main looper is advanced in virtual time, while short real sleeps let
 * background threads post their work to it before each round.
 */
package com.renretro.darentalk.football;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renretro.darentalk.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README): builds the real WelcomeActivity, with MainApplication from the
 * manifest, runs the main looper until MainActivity is opened, then shows it, prints the texts
 * on its screen and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = null;
		// Up to 200 rounds of 100 ms looper time and 20 ms real sleep, which is about 20 s of
		// virtual time and 4 s of wall time; the loop stops as soon as an activity start is
		// recorded.
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			next = shadowOf(welcome).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("WelcomeActivity did not open MainActivity");
		}
		// Built from the captured intent so that any extras the welcome screen set reach
		// MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		View screen = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		printTexts(screen);
		// Measured and laid out at exactly 480 by 800 so that the decor view fills the bitmap of
		// the same size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to target/start-screen.png");
	}

	/**
	 * Walks the tree depth first: a view that is not VISIBLE is skipped along with all of its
	 * children, and only non-empty texts are printed, including those of buttons, since they are
	 * TextViews.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
