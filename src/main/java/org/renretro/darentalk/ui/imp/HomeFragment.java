/*
 * Drives the home page: a focus gallery above a list of albums, with a cover image shown over both
 * for three seconds before the page is drawn. At view creation the fragment publishes its Handler
 * and itself through GlobalVar. A database task then fills GlobalVar.gRCMap, saved or preload JSON
 * is parsed into GlobalVar.gHomeData, and the period downloader is started. Network home data is
 * accepted only if it is not preload data and every album's first _tv entry appears in the
 * download records; accepted data is saved as JSON, and otherwise the saved or preload JSON is
 * shown. All drawing reads GlobalVar.gHomeData, and messages posted to mHandler trigger redraws.
 */
package org.renretro.darentalk.ui.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renretro.darentalk.football.R;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.basehttp.IDataTask.AbsOnAnyTimeCallBack;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.database.AbstractTask.CallBack;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.thread.ImageDataAsyncTask;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.NetWorkTypeUtils.NetworkStatus;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.adapter.FocusGalleryAdapter;
import org.renretro.darentalk.adapter.HomePagelistAdapter;
import org.renretro.darentalk.common.ConstantDef;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.common.PreLoadData;
import org.renretro.darentalk.ui.BaseFragment;
import org.renretro.darentalk.ui.views.CircleGalleryIndicator;
import org.renretro.darentalk.ui.views.HTGallery;
import org.lanbevio.control.darentalk.db.task.DBTaskGetDownloadListWithHashMap;
import org.lanbevio.control.darentalk.db.task.DBTaskGetLocalRCToHashMap;
import org.lanbevio.control.darentalk.db.task.DBTaskUpdateDownloadRecord;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.modal.Period;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.lanbevio.control.darentalk.setting.SettingController;

/**
 * Implements OnClickListener so that one onClick serves both the title logo and the reload button.
 */
public class HomeFragment extends BaseFragment implements OnClickListener {
	/**
	 * Message code that makes mHandler redraw the gallery and the list; it is public so that code
	 * holding GlobalVar.gHomeHandler can post it.
	 */
	public static final int HANDLER_MSG_UPDATA_DATA = 133;
	/**
	 * mHandler treats this exactly like HANDLER_MSG_UPDATA_DATA: both only call updateUI.
	 */
	public static final int HANDLER_MSG_DATA_FROM_DB_ALLDOWNLOAD_FINISH = 134;
	/**
	 * Posted with a 3000 ms delay each time the cover image is shown; on arrival the cover is
	 * hidden, the play bar restored and the page redrawn.
	 */
	public static final int HANDLER_MSG_DATA_SHOW_HOME_DATA = 135;

	/**
	 * findviews looks up every view inside this layout, so it must be inflated first, as
	 * onCreateView does.
	 */
	private View root = null;
	private Activity mActivity;

	private ListView mHomeList;
	private HTGallery mFocus;
	private View mFootView;
	private LinearLayout mloadingView;
	private LinearLayout mReloadView;
	private FocusGalleryAdapter mFocusGalleryAdapter;
	private HomePagelistAdapter mHomePagelistAdapter;

	private ImageView titleMainLogo;

	private FrameLayout mBootImageLayout;
	private ImageView mBootImage;

	private TextView mBtnReload;

	/**
	 * Stays null until network home data passes the download check in isAllDownloadFinish; while
	 * it is null, showBootImage draws the page before showing the cover.
	 */
	private HomeData mHomeData;

	private CircleGalleryIndicator galleryIndicator;
	/**
	 * Fragments need a public no-argument constructor so the system can re-create them; the
	 * assignments only repeat Java's default null values.
	 */
	public HomeFragment() {
		mActivity = null;
		mHomeList = null;
		mFocus = null;
		mFootView = null;
		mloadingView = null;
		mReloadView = null;
		mFocusGalleryAdapter = null;
		mHomePagelistAdapter = null;
		titleMainLogo = null;
		mBtnReload = null;
		mHomeData = null;
		galleryIndicator = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.log(TAG, "onCreateView");
		root = inflater.inflate(R.layout.fragment_home, container, false);
		mActivity = getActivity();
		// The handler is published before the downloader receives it, so outside code can post the
		// HANDLER_MSG_* codes to this fragment.
		GlobalVar.gHomeHandler=mHandler;
		findviews();
		setListener();
		// Exposes this instance through a static field, which is overwritten each time a view is
		// created.
		GlobalVar.gHomeFragment = this;
		GlobalVar.gPeriodDataDownloader.setHomeDataHandler(mHandler);
		
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views and handler that the database callback and image
		// task use already exist; saved data is shown first, and only then is the downloader asked
		// for new period data.
		showLocalLatestData();
		if (GlobalVar.gPeriodDataDownloader != null) {
			GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cover timeout would draw on the views just destroyed; a new view shows the cover anew.
		mHandler.removeMessages(HANDLER_MSG_DATA_SHOW_HOME_DATA);
	}

	// ======================above is the life cycle functions
	private void findviews() {
		mHomeList = (ListView) root.findViewById(R.id.homepage_listview);
		mFocus = (HTGallery) root.findViewById(R.id.top_gallery);
		titleMainLogo = (ImageView) root.findViewById(R.id.title_mian_logo);
		galleryIndicator = (CircleGalleryIndicator) root.findViewById(R.id.top_gallery_indicator);
		// Binds the indicator to the gallery so it follows the gallery's position; drawFocus later
		// sets its total.
		galleryIndicator.setViewFlow(mFocus);
		mloadingView = (LinearLayout) root.findViewById(R.id.loading_view);
		mBtnReload = (TextView) root.findViewById(R.id.btn_reload_data);
		mReloadView = (LinearLayout) root.findViewById(R.id.reload_view);
		mBootImageLayout = (FrameLayout)root.findViewById(R.id.frameBootImg);
		mBootImage = (ImageView)root.findViewById(R.id.bootImage_daren);
	}

	private void setListener() {
		mBtnReload.setOnClickListener(this);
		titleMainLogo.setOnClickListener(this);
		// Hands the activity's ViewPager to the gallery; this cast requires the host activity to
		// be a MainActivity.
		mFocus.setViewPager(((MainActivity) getActivity()).getViewPager());
	}

	/**
	 * 使用异步取数据,只用本地数据库中的数据
	 */
	private void showLocalLatestData(){
		// The JSON read and parse run inside the database task's callback, after gRCMap has been
		// refreshed; a null result keeps the previous map.
		ControllerManager
		.getsDBQueueController()
		.addDBTask(
				new DBTaskGetLocalRCToHashMap(new CallBack() {
					@Override
					public void callBack(int responseCode, Object responseData) {
						if (responseData != null) {
							GlobalVar.gRCMap = (HashMap) responseData;
						}
						// Falls back to the bundled preload JSON when no home data JSON has been
						// saved.
						String homeDataJson = SettingController.getHomeDataJsonFromSetting(GlobalVar.globalContext, getDefaultJson(GlobalVar.globalContext));
						GlobalVar.gHomeData = GlobalVar.gDataRequestController.getHomeDataObjFromJson(homeDataJson);
						//动态更新
						showPeriodCoverImage(GlobalVar.gHomeData);
					}
				}));
	}
	private void showPeriodCoverImage(final HomeData data){
		// Returns without drawing when data or its period is null, so the page stays empty until a
		// handler message or another load draws it.
		if(data==null||data.period==null){
			return;
		}
		// With no cover URL, the page is drawn at once.
		if(StringUtils.isEmpty(data.period.img_cover)){
			updateUI();
		}
		// A cache hit shows the cover synchronously. On a miss, the callback reads the cache again
		// instead of using the task's params, and a still-empty cache leads to an immediate redraw
		// in showPeriodImgToUI.
		Bitmap bitmap = HCoreLib.mImageCacheManager.getCache(data.period.img_cover);
		if(bitmap==null){
			ImageDataAsyncTask imageTask=new ImageDataAsyncTask(mActivity, new AbsOnAnyTimeCallBack() {
				
				@Override
				public void onPostExecuteCallBack(Object... params) {
					Bitmap bitmap = HCoreLib.mImageCacheManager.getCache(data.period.img_cover);
					showPeriodImgToUI(bitmap);
				}
			}, null, null);
			imageTask.execute(data.period.img_cover,0);
		}else{
			showPeriodImgToUI(bitmap);
		}
		
		
	}
	/**
	 * Either way the page gets drawn: directly when there is no bitmap, or through the delayed
	 * HANDLER_MSG_DATA_SHOW_HOME_DATA message once the cover has been up.
	 */
	private void showPeriodImgToUI(Bitmap bitmap){
		if(bitmap!=null){
			mBootImage.setImageBitmap(bitmap);
			mBootImageLayout.setVisibility(View.VISIBLE);
			((MainActivity)mActivity).setPlayBarVisibility(View.INVISIBLE);
			//3秒后隐藏启动图
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_DATA_SHOW_HOME_DATA, 3000);
		}else{
			//立即更新
			updateUI();
		}
	}
	/**
	 * Both draw steps read GlobalVar.gHomeData without a null check, so it must hold data with a
	 * period before any caller or handler message reaches this point.
	 */
	private void updateUI() {
		drawFocus();
		drawList();
	}
	/**
	 * 获取本地history数据,并检查网络状态
	 */
	private void getHomeAndRcData() {
		// Runs the same database load as showLocalLatestData, but its callback goes on to the
		// network check instead of drawing saved data.
		ControllerManager
		.getsDBQueueController()
		.addDBTask(
				new DBTaskGetLocalRCToHashMap(new CallBack() {
					@Override
					public void callBack(int responseCode, Object responseData) {
						if (responseData != null) {
							GlobalVar.gRCMap = (HashMap) responseData;
						}
						checkNetRequestHomeData();
					}
				}));
	}
	
	private void checkNetRequestHomeData() {
		// Only the OFF status shows the reload view, and any other status requests the home data.
		NetworkStatus ns = NetWorkTypeUtils.getNetworkStatus(mActivity);
		if (NetworkStatus.OFF == ns) {
			DebugLog.log(TAG,"no network");
			mReloadView.setVisibility(View.VISIBLE);
		} else {
			requestHomeData();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mHomePagelistAdapter != null) {
			// Redraws the rows from the adapter's current data whenever the fragment returns to
			// the foreground, provided the list has been drawn once.
			mHomePagelistAdapter.notifyDataSetChanged();
		}
	}

	private void requestHomeData() {
		// The loading view stays up until handleNetworkHomeData hides it.
		mloadingView.setVisibility(View.VISIBLE);
		mReloadView.setVisibility(View.GONE);
		GlobalVar.gDataRequestController.getHomePageData(
				new AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... params) {
						// An empty result never reaches handleNetworkHomeData; a null one shows the reload view.
						if (params != null && params.length > 0) {
							HomeData t = (HomeData) params[0];
							handleNetworkHomeData(t);
						}
					}
				}, GlobalVar.CHANNEL_ID, 0, 10, 0);
	}

	/**
	 * Fallback for any network data that is not accepted: it re-reads the saved JSON, or the
	 * preload JSON when none is saved, and runs the cover sequence again.
	 */
	private void showPreloadORCacheData() {
		String homeDataJson = SettingController.getHomeDataJsonFromSetting(
				GlobalVar.globalContext, getDefaultJson(GlobalVar.globalContext));
		GlobalVar.gHomeData = GlobalVar.gDataRequestController.getHomeDataObjFromJson(homeDataJson);
		showBootImage(GlobalVar.gHomeData);
	}

	/**
	 * 异步操作，在callback中取出数据库中，并去判断该节目的专辑是否都已经下载完毕 
	 * 若完毕，缓存并显示新数据 
	 * 若没有，显示预加载或缓存数据
	 * 
	 * @param data
	 */
	private void isAllDownloadFinish(final HomeData data) {
		// Reads data.period.albums without null checks, so callers must pass data that has a
		// period and an album list.
		if (StorageCheckor.checkSdcard(GlobalVar.globalContext)) {
			ControllerManager
					.getsDBQueueController()
					.addDBTask(
							new DBTaskGetDownloadListWithHashMap(new CallBack() {
								@Override
								public void callBack(int responseCode, Object responseData) {
									@SuppressWarnings("unchecked")
									Map<Integer, DownloadObject> map = (Map<Integer, DownloadObject>) responseData;
									// 遍历每一个节目的专辑，检查是否都已下载
									if (map == null || map.size() <= 0) {
										// With no download records at all, the new data cannot
										// pass the check, so the saved data is shown.
										showPreloadORCacheData();
										return;
									}
									// Ends true only if, for every album, the _id of its first _tv
									// entry is a key in the download map; an album without _tv
									// entries has nothing to wait for. An empty album list leaves
									// the result false.
									boolean result = false;
									// Example: albums whose first _tv ids are 300001 and 300002,
									// checked against a map that holds only key 300001, set result
									// to true on the first pass and break with false on the
									// second; if the map holds both keys, result ends true.
									for (int i = 0; i < data.period.albums.size(); i++) {
										if (StringUtils.isEmptyList(data.period.albums.get(i)._tv)) {
											continue;
										}
										if (!map.containsKey(data.period.albums.get(i)._tv.get(0)._id)) {
											result = false;
											break;
										}
										result = true;
									}
									if (result) {
										// 从网络获取的home data数据直接更新用户界面
										GlobalVar.gHomeData = data;
										// 将data数据转化为json并写入缓存中
										String homeDataJson = GlobalVar.gDataRequestController.getHomeDataJson();
										SettingController.setHomeDataJsonFromSetting(GlobalVar.globalContext,homeDataJson);
										// Records the accepted period's id next to the saved JSON.
										SettingController.setPushMsgPeriodIdFromSetting(GlobalVar.globalContext, data.period._id);
										// Setting mHomeData before showBootImage keeps that method
										// from drawing the page ahead of the cover.
										mHomeData = data;
										showBootImage(mHomeData);
									} else {
										// 显示缓存的 home data数据（预加载或缓存中，肯定存在）
										showPreloadORCacheData();
									}
								}
							}));
		} else {
			// 没有sd卡时显示私有目录中的预加载或者缓存
			showPreloadORCacheData();
		}
	}

	/**
	 * Only the first album's _id decides the result. Null data, a null period, a null album list
	 * or an empty list count as not preload, which sends the data on to the download check.
	 */
	private boolean isPreloadData(HomeData data) {
		if (data != null && data.period != null
				&& data.period.albums != null && data.period.albums.size() >= 1) {
			return PreLoadData.isPreloadData(
					data.period.albums.get(0)._id, -1);
		}
		return false;
	}

	private String getDefaultJson(Context ctx) {
		// Supplies the default for the settings read: the preload JSON that PreLoadData returns
		// for this context.
		return PreLoadData.getPreloadJson(ctx);
	}

	/**
	 * The adapter is created once and reused. Each redraw swaps in the current focus list,
	 * reattaches the adapter, restarts the gallery's movement, and sizes the indicator from
	 * getRealCount instead of getCount.
	 */
	private void drawFocus() {
		if (mFocusGalleryAdapter == null) {
			mFocusGalleryAdapter = new FocusGalleryAdapter(getActivity(), null);
		}
		mFocusGalleryAdapter.setList(GlobalVar.gHomeData.focusObj);
		mFocus.setAdapter(mFocusGalleryAdapter);
		mFocusGalleryAdapter.notifyDataSetChanged();
		mFocus.startMove(true, 5000);
		galleryIndicator.setTotal(mFocusGalleryAdapter.getRealCount());
	}

	private void drawList() {
		if (mHomePagelistAdapter == null) {
			mHomePagelistAdapter = new HomePagelistAdapter(getActivity(), null);
		}
		// Removes the previous footer before a new one is added, so repeated updateUI calls keep
		// exactly one footer.
		if (mHomeList.getFooterViewsCount() > 0 && mFootView != null) {
			mHomeList.removeFooterView(mFootView);
		}
		mFootView = UIUtils.inflateView(mActivity, R.layout.home_listview_footview,
				null);
		mFootView.setTag("footer");
		// The footer is added before setAdapter, which ListView requires on Android versions older
		// than 4.4.
		mHomeList.addFooterView(mFootView);
		mFootView.setVisibility(View.VISIBLE);
		
		mHomePagelistAdapter.setData(GlobalVar.gHomeData.period.albums);
		mHomeList.setAdapter(mHomePagelistAdapter);
		mHomePagelistAdapter.notifyDataSetChanged();

		mHomeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose tag is an _A respond, so the footer (tagged with a String) and
				// untagged rows are ignored.
				if (view.getTag() instanceof _A) {
					_A a = (_A) view.getTag();
					if (a != null) {
						GlobalVar.gHomelistDataIndex = position;
						// Playback starts before the detail page opens. The Intent carries no
						// extras; the album and the source page travel through GlobalVar instead.
						PlayerController.getInstance().play(null, null, a, null);
						Intent mIntent = new Intent(mActivity,DetailPageActivity.class);
						GlobalVar.mCurrentDetailAlbum = a;
						GlobalVar.mPageIndexFrom = ConstantDef.FROM_VALUE_HOME_PAGE;
						mActivity.startActivity(mIntent);
					}
				}
			}
		});
	}

	/**
	 * Does nothing until drawList has created the adapter; after that it redraws the rows from the
	 * adapter's current data.
	 */
	public void notifyDataChange() {
		if (mHomePagelistAdapter != null) {
			mHomePagelistAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_mian_logo:
			goToSettingPage();
			break;
		case R.id.btn_reload_data:
			// Reruns the network check, which either shows the reload view again or requests fresh
			// data.
			checkNetRequestHomeData();
			break;
		}
	}

	/**
	 * Like setListener, this requires the host activity to be a MainActivity.
	 */
	private void goToSettingPage() {
		((MainActivity) getActivity()).goToSettingPage();
	}

	private void showBootImage(final HomeData data) {
		// Dereferences data and data.period after this check, so both must be non-null. When no
		// network data has been accepted yet and a cover URL exists, the page is drawn at once and
		// sits under the cover; the 3000 ms message then draws it again.
		if(mHomeData==null&&data.period!=null&&!StringUtils.isEmpty(data.period.img_cover)){
			//立即更新
			updateUI();
		}
		Bitmap bitmap = HCoreLib.mImageCacheManager.getCache(data.period.img_cover);
		if(bitmap==null){
			// Uses the same cache-then-async pattern as showPeriodCoverImage, with the cover
			// display written inline here.
			ImageDataAsyncTask imageTask=new ImageDataAsyncTask(mActivity, new AbsOnAnyTimeCallBack() {
				
				@Override
				public void onPostExecuteCallBack(Object... params) {
					Bitmap bitmap = HCoreLib.mImageCacheManager.getCache(data.period.img_cover);
					if(bitmap!=null){
						mBootImage.setImageBitmap(bitmap);
						mBootImageLayout.setVisibility(View.VISIBLE);
						((MainActivity)mActivity).setPlayBarVisibility(View.INVISIBLE);
						//3秒后隐藏启动图
						mHandler.sendEmptyMessageDelayed(HANDLER_MSG_DATA_SHOW_HOME_DATA, 3000);
					}else{
						//立即更新
						updateUI();
					}
				}
			}, null, null);
			imageTask.execute(data.period.img_cover,0);
		}else{
			mBootImage.setImageBitmap(bitmap);
			mBootImageLayout.setVisibility(View.VISIBLE);
			((MainActivity)mActivity).setPlayBarVisibility(View.INVISIBLE);
			//3秒后隐藏启动图
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_DATA_SHOW_HOME_DATA, 3000);
		}
	}
	/**
	 * 处理网络返回的home data数据
	 * @param data
	 */
	private void handleNetworkHomeData(final HomeData data){
		// Hides the loading view first, whatever the outcome.
		mloadingView.setVisibility(View.GONE);
		if (data != null) {
			// Preload data is never checked against downloads or saved; the saved or preload JSON
			// is shown instead.
			if (!isPreloadData(data)) {
				isAllDownloadFinish(data);
			} else {
				showPreloadORCacheData();
			}
		} else {
			mReloadView.setVisibility(View.VISIBLE);
		}
	}
	/***
	 * 界面更新消息处理
	 */
	private Handler mHandler = new Handler() {
		// The handler was built with the Looper of the thread that constructed the fragment, so
		// the view work in each case runs on that thread; unknown codes are ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_UPDATA_DATA:
				updateUI();
				break;
			case HANDLER_MSG_DATA_FROM_DB_ALLDOWNLOAD_FINISH:
				updateUI();
				break;
			case HANDLER_MSG_DATA_SHOW_HOME_DATA:
				// Hiding the cover and restoring the play bar reverse the changes made when the
				// cover was shown.
				mBootImageLayout.setVisibility(View.GONE);
				((MainActivity)mActivity).setPlayBarVisibility(View.VISIBLE);
				updateUI();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/***test******************************************************************/
	private void Test___updateUI() {
		//空值
		GlobalVar.gHomeData.focusObj = new ArrayList();
		// Replacing both lists, the focus list included, drops their existing entries, so only the
		// fake albums appear; gHomeData and its period must already exist.
		GlobalVar.gHomeData.period.albums=new ArrayList();
		
		// Test___createFakeDate has an empty body, so the focus list stays empty and only the
		// album list gets entries.
		Test___createFakeDate();
		Test___createFakeListData();

		drawFocus();
		drawList();
	}
	private void strawberryData(){
		// Builds a fresh GlobalVar.gHomeData, so unlike Test___updateUI it needs no prior data.
		// The focus list and the album list get four entries each, and each entry has an _id and a
		// first _tv _id, which is the shape isAllDownloadFinish checks.
		GlobalVar.gHomeData=new HomeData();
		GlobalVar.gHomeData.focusObj= new ArrayList();
		GlobalVar.gHomeData.period = new Period();
		GlobalVar.gHomeData.period.albums=new ArrayList();
		
		
		_A a1 = new _A();
		a1._id = 200001;
		a1._tv=new ArrayList<_T>();
		_T pub1 = new _T();
		pub1._id = 300001;
		a1._tv.add(pub1);
		a1.up = 268;
		a1.down = 0;
		a1.tit = "音乐节来了";
		a1.img_large = "http://cover.example/%E9%9F%B3%E4%B9%90%E8%8A%82%E6%9D%A5%E4%BA%862.jpg";
		a1.desc = "今年五一，注定要以“寻欢”的名义“作乐”。只不过在草莓、迷笛等各类音乐节扎堆的假日，“作乐”有了另一重含义。现场到底有什么“乐”? 听听去年音乐节的盛况吧! \n主持：林夏  外采：子墨";
		GlobalVar.gHomeData.focusObj.add(a1);

		_A a2 = new _A();
		a2._id = 200002;
		a2._tv=new ArrayList<_T>();
		_T pub2 = new _T();
		pub2._id = 300002;
		a2._tv.add(pub2);
		a2.up = 368;
		a2.down = 0;
		a2.tit = "终有一节适合你";
		a2.img_large = "http://cover.example/%E6%80%BB%E6%9C%89%E4%B8%80%E8%8A%82%E9%80%82%E5%90%88%E4%BD%A02.jpg";
		a2.desc = "这个假期，你去草莓还是去迷笛音乐节，这是一个难倒文艺小青年的问题。草莓、迷笛到底啥区别？听达人帮你分析。流行、摇滚、爵士、地下音乐、张曼玉，终有一节适合你! \n主持：林夏  达人嘉宾：陈明（九门爵士音乐节创始人）";
		GlobalVar.gHomeData.focusObj.add(a2);

		_A a3 = new _A();
		a3._id = 200003;
		a3._tv=new ArrayList<_T>();
		_T pub3 = new _T();
		pub3._id = 300003;
		a3._tv.add(pub3);
		a3.up = 168;
		a3.down = 0;
		a3.tit = "音乐节就是做自己";
		a3.img_large = "http://cover.example/%E9%9F%B3%E4%B9%90%E8%8A%82%E5%B0%B1%E6%98%AF%E5%81%9A%E8%87%AA%E5%B7%B12.jpg";
		a3.desc = "扛孩子、扎帐篷，音乐节有什么乐？无论是看门道，还是凑热闹?只要有一瞬间“喜欢”，就已足够。阳春白雪，下里巴人，音乐节就是做自己! 如何参与？听听达人怎么说。\n主持：林夏  达人嘉宾：陈明（九门爵士音乐节创始人）";
		GlobalVar.gHomeData.focusObj.add(a3);

		_A a4 = new _A();
		a4._id = 200004;
		a4._tv=new ArrayList<_T>();
		_T pub4 = new _T();
		pub4._id = 300004;
		a4._tv.add(pub4);
		a4.up = 248;
		a4.down = 0;
		a4.tit = "去不去不是一个问题";
		a4.img_large = "http://cover.example/%E5%8E%BB%E4%B8%8D%E5%8E%BB%E4%B8%8D%E6%98%AF%E4%B8%AA%E9%97%AE%E9%A2%982.jpg";
		a4.desc = "五一去不去音乐节，最终还是乐迷说了算，乐迷说最终还是耳朵说了算。去草莓还是去迷笛，最终还是用脚去投票，所以去或不去，从来不是个问题。\n嘉宾：王思远（俱乐部策划人）赵一凡（前资深电台DJ，现为4A广告人） \n 编采：周宁";
		GlobalVar.gHomeData.focusObj.add(a4);

		_A v1 = new _A();
		v1._id = 200001;
		v1._tv=new ArrayList<_T>();
		_T spub1 = new _T();
		spub1._id = 300001;
		v1._tv.add(spub1);
		v1.duration = "14:13";
		v1.up = 268;
		v1.down = 0;
		v1.tit = "音乐节来了";
		v1.img_large = "http://cover.example/%E9%9F%B3%E4%B9%90%E8%8A%82%E6%9D%A5%E4%BA%862.jpg";
		v1.desc = "今年五一，注定要以“寻欢”的名义“作乐”。只不过在草莓、迷笛等各类音乐节扎堆的假日，“作乐”有了另一重含义。现场到底有什么“乐”? 听听去年音乐节的盛况吧! \n主持：林夏  外采：子墨";
		GlobalVar.gHomeData.period.albums.add(v1);

		_A v2 = new _A();
		v2._id = 200002;
		v2._tv=new ArrayList<_T>();
		_T spub2 = new _T();
		spub2._id = 300002;
		v2._tv.add(spub2);
		v2.up = 368;
		v2.down = 0;
		v2.duration = "14:58";
		v2.tit = "终有一节适合你";
		v2.img_large = "http://cover.example/%E6%80%BB%E6%9C%89%E4%B8%80%E8%8A%82%E9%80%82%E5%90%88%E4%BD%A02.jpg";
		v2.desc = "这个假期，你去草莓还是去迷笛音乐节，这是一个难倒文艺小青年的问题。草莓、迷笛到底啥区别？听达人帮你分析。流行、摇滚、爵士、地下音乐、张曼玉，终有一节适合你! \n主持：林夏  达人嘉宾：陈明（九门爵士音乐节创始人）";
		GlobalVar.gHomeData.period.albums.add(v2);

		_A v3 = new _A();
		v3._id = 200003;
		v3._tv=new ArrayList<_T>();
		_T spub3 = new _T();
		spub3._id = 300003;
		v3._tv.add(spub3);
		v3.up = 168;
		v3.down = 0;
		v3.duration = "14:33";
		v3.tit = "音乐节就是做自己";
		v3.img_large = "http://cover.example/%E9%9F%B3%E4%B9%90%E8%8A%82%E5%B0%B1%E6%98%AF%E5%81%9A%E8%87%AA%E5%B7%B12.jpg";
		v3.desc = "扛孩子、扎帐篷，音乐节有什么乐？无论是看门道，还是凑热闹?只要有一瞬间“喜欢”，就已足够。阳春白雪，下里巴人，音乐节就是做自己! 如何参与？听听达人怎么说。\n主持：林夏  达人嘉宾：陈明（九门爵士音乐节创始人）";
		GlobalVar.gHomeData.period.albums.add(v3);

		_A v4 = new _A();
		v4._id = 200004;
		v4._tv=new ArrayList<_T>();
		_T spub4 = new _T();
		spub4._id = 300004;
		v4._tv.add(spub4);
		v4.up = 248;
		v4.down = 0;
		v4.duration = "14:01";
		v4.tit = "去不去不是一个问题";
		v4.img_large = "http://cover.example/%E5%8E%BB%E4%B8%8D%E5%8E%BB%E4%B8%8D%E6%98%AF%E4%B8%AA%E9%97%AE%E9%A2%982.jpg";
		v4.desc = "五一去不去音乐节，最终还是乐迷说了算，乐迷说最终还是耳朵说了算。去草莓还是去迷笛，最终还是用脚去投票，所以去或不去，从来不是个问题。\n嘉宾：王思远（俱乐部策划人）赵一凡（前资深电台DJ，现为4A广告人） \n 编采：周宁";
		GlobalVar.gHomeData.period.albums.add(v4);
	}
	private void Test___createFakeDate() {
	}

	private void Test___createFakeListData() {
		// Every fake album below shares this description string.
		String dex="爆肚是北京风味小吃中的名吃，最早在清乾隆年间就有记载，多为回族同胞经营。北京比较有名的有天桥的爆肚石，东安市场的爆肚王、后门的爆肚张，其他还有爆肚杨、爆肚冯、爆肚满等。金生隆爆肚的作料不似它店，分为爆肚作料和涮羊肉作料两种。配搭精细，各自对应。服务员还会根据顾客所点菜肴的口感，先老后嫩，按顺序排列。另外，也会按照顾客进食的速度上菜，以保证顾客在“最佳时机”品尝爆肚。";
		
		// These albums set no _id or _tv, unlike the ones in strawberryData.
		_A v1 = new _A();
		v1.tit = "【帮主在此】粉丝过亿的美食博主食尚小米";
		v1.img_large = "http://testfiles.example/2013115165026571.jpg";
		v1.up=213;
		v1.desc=dex;
		v1.sc="http://testfiles.example/food_01_01%E3%80%90%E5%B8%AE%E4%B8%BB%E5%9C%A8%E6%AD%A4%E3%80%91%E7%B2%89%E4%B8%9D%E8%BF%87%E4%BA%BF%E7%9A%84%E7%BE%8E%E9%A3%9F%E5%8D%9A%E4%B8%BB%E9%A3%9F%E5%B0%9A%E5%B0%8F%E7%B1%B3.MP3";
		GlobalVar.gHomeData.period.albums.add(v1);
		

		_A v2 = new _A();
		v2.tit = "素食的快感";
		v2.img_large = "http://testfiles.example/093432m77rur22tmegntf2.jpg";
		v2.up=313;
		v2.desc=dex;
		v2.sc="http://testfiles.example/food_01_02%E7%B4%A0%E9%A3%9F%E7%9A%84%E5%BF%AB%E6%84%9F.MP3";
		GlobalVar.gHomeData.period.albums.add(v2);

		_A v3 = new _A();
		v3.tit = "素食改变了我";
		v3.img_large = "http://i2.letvimg.com/cms/201402/13/a248c0a07dae4a5fb815b34d105cd1e1.jpg";
		v3.up=233;
		v3.desc=dex;
		v3.sc="http://testfiles.example/food_01_03%E7%B4%A0%E9%A3%9F%E6%94%B9%E5%8F%98%E4%BA%86%E6%88%91.MP3";
		GlobalVar.gHomeData.period.albums.add(v3);

		_A v4 = new _A();
		v4.tit = "素食荤味儿";
		v4.img_large = "http://i3.letvimg.com/cms/201402/13/292940f3a2f9457ba6d7ee51fcfe4b3b.jpg";
		v4.up=2139;
		v4.desc=dex;
		v4.sc="http://testfiles.example/food_01_04%E7%B4%A0%E9%A3%9F%E8%8D%A4%E5%91%B3%E5%84%BF.MP3";
		GlobalVar.gHomeData.period.albums.add(v4);

		_A v5 = new _A();
		v5.tit = "好吃的素食都在哪儿";
		v5.img_large = "http://i3.letvimg.com/cms/201402/13/f335e9219540463f9ea19fd93812ee22.jpg";
		v5.up=2163;
		v5.desc=dex;
		v5.sc="http://testfiles.example/food_01_05%E5%A5%BD%E5%90%83%E7%9A%84%E7%B4%A0%E9%A3%9F%E9%83%BD%E5%9C%A8%E5%93%AA%E5%84%BF.MP3";
		GlobalVar.gHomeData.period.albums.add(v5);

		_A v6 = new _A();
		v6.tit = "食尚小米交你挑馆子";
		v6.img_large = "http://i2.letvimg.com/cms/201402/13/a248c0a07dae4a5fb815b34d105cd1e1.jpg";
		v6.up=24313;
		v6.desc=dex;
		v6.sc="http://testfiles.example/car_wuyinliangche.mp3";
		GlobalVar.gHomeData.period.albums.add(v6);

		_A v7 = new _A();
		v7.tit = "好食材聚集地，小米的淘宝店";
		v7.img_large = "http://i3.letvimg.com/cms/201402/13/292940f3a2f9457ba6d7ee51fcfe4b3b.jpg";
		v7.up=21993;
		v7.desc=dex;
		v7.sc="http://testfiles.example/food_01_07%E5%A5%BD%E9%A3%9F%E6%9D%90%E8%81%9A%E9%9B%86%E5%9C%B0%EF%BC%8C%E5%B0%8F%E7%B1%B3%E7%9A%84%E6%B7%98%E5%AE%9D%E5%BA%97.MP3";
		GlobalVar.gHomeData.period.albums.add(v7);

		_A v8 = new _A();
		v8.tit = "【美食资讯】听炸鸡、樱花美食那些事";
		v8.img_large = "http://i3.letvimg.com/cms/201402/13/f335e9219540463f9ea19fd93812ee22.jpg";
		v8.up=213999;
		v8.desc=dex;
		v8.sc="http://testfiles.example/food_01_08%E3%80%90%E7%BE%8E%E9%A3%9F%E8%B5%84%E8%AE%AF%E3%80%91%E5%90%AC%E7%82%B8%E9%B8%A1%E3%80%81%E6%A8%B1%E8%8A%B1%E7%BE%8E%E9%A3%9F%E9%82%A3%E4%BA%9B%E4%BA%8B.MP3";
		GlobalVar.gHomeData.period.albums.add(v8);

		_A v9 = new _A();
		v9.tit = "【好食机】来抢食尚小米的书吧！";
		v9.img_large = "http://i2.letvimg.com/cms/201402/13/a248c0a07dae4a5fb815b34d105cd1e1.jpg";
		v9.up=2139908;
		v9.desc=dex;
		v9.sc="http://testfiles.example/food_01_09%E3%80%90%E5%A5%BD%E9%A3%9F%E6%9C%BA%E3%80%91%E6%9D%A5%E6%8A%A2%E9%A3%9F%E5%B0%9A%E5%B0%8F%E7%B1%B3%E7%9A%84%E4%B9%A6%E5%90%A7%EF%BC%81.MP3";
		GlobalVar.gHomeData.period.albums.add(v9);

		_A v10 = new _A();
		v10.tit = "【下期预告】潘潘猫带你逛吃逛吃";
		v10.img_large = "http://i3.letvimg.com/cms/201402/13/292940f3a2f9457ba6d7ee51fcfe4b3b.jpg";
		// The empty description is overwritten by the shared text below.
		v10.desc="";
		v10.sc="http://testfiles.example/food_01_10%E3%80%90%E4%B8%8B%E6%9C%9F%E9%A2%84%E5%91%8A%E3%80%91%E6%BD%98%E6%BD%98%E7%8C%AB%E5%B8%A6%E4%BD%A0%E9%80%9B%E5%90%83%E9%80%9B%E5%90%83.MP3";
		v10.desc=dex;
		GlobalVar.gHomeData.period.albums.add(v10);
	}

	public void Test_download() {
		// Queues a download-record update for a DownloadObject whose albumId is copied from a1
		// (500); the null callback means no result is reported back.
		_A a1 = new _A();
		a1.tit = "a1";
		a1.img_large = "";
		a1._id=500;
		_T pub1 = new _T();
		pub1._id=200;

		_A a2 = new _A();
		a2.tit = "a2";
		a2.img_large = "";
		a2._id=501;
		_T pub2 = new _T();
		pub2._id=201;

		_A a3 = new _A();
		a3.tit = "a3";
		a3.img_large = "";
		a3._id=501;
		_T pub3 = new _T();
		pub3._id=203;
		
		DownloadObject dObj = new DownloadObject();
		dObj.albumId = a1._id;
		ControllerManager.getsDBQueueController().addDBTask(
				new DBTaskUpdateDownloadRecord(dObj, null));

	}
	/***test******************************************************************/
}
