// Stand-in for the Weibo sign-in screen: sign-in is not rebuilt here, so it says so and closes,
// and the share screen stays open. No token is made up.
package org.renretro.darentalk.sns;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class WBAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "此处无法登录微博", Toast.LENGTH_LONG).show();
		finish();
	}
}
