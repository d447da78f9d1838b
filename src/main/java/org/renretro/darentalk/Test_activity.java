/*
 * A standalone screen that fills the home-page focus gallery with four hard-coded entries.
 * onCreate sets the display metrics the gallery adapter needs, then getHomeData builds the list
 * and drawFocus binds it to the gallery.
 */
package org.renretro.darentalk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.ControllerManager;

import java.util.ArrayList;
import java.util.List;

import org.renretro.darentalk.adapter.FocusGalleryAdapter;
import org.renretro.darentalk.adapter.HomePagelistAdapter;
import org.renretro.darentalk.ui.views.HTGallery;
import org.lanbevio.control.darentalk.modal._A;

public class Test_activity extends Activity {
	/**
	 * root, mHomeList, mListAdapter and titleMainLogo are declared but not assigned in this class;
	 * only the gallery fields are used.
	 */
	private View root               = null;
	private Activity mActivity      = null;
	
	private ListView mHomeList      = null;
	private HomePagelistAdapter mListAdapter 	= null;
	
	private HTGallery mFocus        = null;
	private FocusGalleryAdapter mFocusGalleryAdapter = null; 
	
	private ImageView titleMainLogo = null;
	/**
	 * Replaced with a new list on every getHomeData call and handed to the adapter as its backing
	 * list.
	 */
	private List<_A> focusData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		// opened on its own, without the welcome page that takes the screen size for the gallery
		ControllerManager.sDisplayMetrics = getResources().getDisplayMetrics();
		
		mFocus = (HTGallery) findViewById(R.id.top_gallery);
		getHomeData();
	
	}
	
	private void getHomeData() {
		focusData = new ArrayList<_A>();
		
		// The fake entries must be in focusData before drawFocus hands the list to the adapter.
		Test___createFakeDate();
		drawFocus();
	}
	
	private void drawFocus() {
		// The adapter is created once and reused, and it gets null for its gallery argument.
		if(mFocusGalleryAdapter == null){
			mFocusGalleryAdapter = new FocusGalleryAdapter(Test_activity.this,null);
		}
		mFocusGalleryAdapter.setList(focusData);
		mFocus.setAdapter(mFocusGalleryAdapter);
		// setAdapter already triggers a layout; the notify call also covers a later call where the
		// adapter was already set.
		mFocusGalleryAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Entries carry only a title and a large image URL; every other _A field keeps its
	 * default.
	 */
	private void Test___createFakeDate() {
		_A v = new _A();
		v.tit = "测试1";
		v.img_large = "http://i0.letvimg.com/cms/201402/13/d5c71ca6b4294ba9bc28e9fd1fee6896.jpg";
		focusData.add(v);
		
		_A v1 = new _A();
		v1.tit = "测试2";
		v1.img_large = "http://i3.letvimg.com/cms/201402/13/f335e9219540463f9ea19fd93812ee22.jpg";
		focusData.add(v1);
		
		_A v2 = new _A();
		v2.tit = "测试3";
		v2.img_large = "http://i2.letvimg.com/cms/201402/13/a248c0a07dae4a5fb815b34d105cd1e1.jpg";
		focusData.add(v2);
		
		_A v3= new _A();
		v3.tit = "测试4";
		v3.img_large = "http://i3.letvimg.com/cms/201402/13/292940f3a2f9457ba6d7ee51fcfe4b3b.jpg";
		focusData.add(v3);
		
		
	}

}
