/*
 * Screen where the user writes a comment on an item handed over in the launching intent and sends
 * it. onCreate inflates the layout, binds views and click handlers, then reads the intent; this
 * must come after findView because it writes to mTitle. Submit checks for a network, rejects empty
 * text, joins the item's id and title with the text into one string, passes it to the shared
 * comment task and finishes at once. The success toast comes later from the task's callback. The
 * remaining methods build, show and dismiss one ProgressDialog held in mLoadingBar.
 */
package org.renretro.darentalk.ui.imp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renretro.darentalk.football.R;
import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;

import org.renretro.darentalk.BaseActivity;
import org.lanbevio.control.darentalk.DataRequestController;
import org.lanbevio.control.darentalk.modal._A;

/**
 * Posts a user's comment on the _A passed in the launching intent.
 */
public class UserCommentActivity extends BaseActivity implements View.OnClickListener {


	private static final String TAG = "UserCommentActivity";
	private TextView mPhoneMyCommentContentEdit ;
	private ImageView mBtnBack;
	private ProgressDialog mLoadingBar;
	private _A mCurrentAlbum;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment_page);
		
		findView();
		
		setOnClickListener();
		
		getIntentData();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	public void findView(){
		
		mPhoneMyCommentContentEdit =(TextView)findViewById(R.id.phoneMyFeedbackContentEdit) ;
		mBtnBack=(ImageView) findViewById(R.id.feedback_byn_back);
		mTitle= (TextView)findViewById(R.id.detail_comment_title);
		
	}
	
	public void setOnClickListener(){
		findViewById(R.id.phoneMyFeedbackSubmit).setOnClickListener(this);
		findViewById(R.id.feedback_byn_back).setOnClickListener(this);
	}
	
	private void getIntentData(){
		// The intent must carry a _A under "intentObjKey". Its title is shown at once, and
		// its _id is sent with the comment.
		mCurrentAlbum = (_A)getIntent().getSerializableExtra("intentObjKey");
		// A missing extra leaves mCurrentAlbum null, and reading tit then throws
		// NullPointerException.
		mTitle.setText(mCurrentAlbum.tit);
	}
	
	
	
	@Override
	public void onClick(View v){
		
		switch (v.getId()) {
		/**
		 * 返回上层：当前Activity执行Finish事件
		 */
		case R.id.feedback_byn_back:
			finish();
			break;
			
			/** 根据网络类型,访问服务器,进行用户评论的上传 **/
		case R.id.phoneMyFeedbackSubmit:
			// With no available network info nothing is sent; only a short toast appears.
			if (NetWorkTypeUtils.getAvailableNetWorkInfo(this) == null) {
				/* ---------出,当前的话,用户评论的功能不可用-- */
				// 显示当前网络不可用的状态
				 Toast.makeText(this, R.string.dialog_network_off_submit,
				 Toast.LENGTH_SHORT).show();
			} else {
				/* ---------入,当前的话,用户评论的功能可用-- */
				toComment();
			}

			break;
		}
		
	}
	
	/**
	 * 本方法完成向服务器提交用户评论
	 */
	private void toComment() {
		if(mPhoneMyCommentContentEdit==null||StringUtils.isEmpty(mPhoneMyCommentContentEdit.getText().toString())){
			UIUtils.toast(this, R.string.dialog_comment_input);
			return;
		}
		String content="";
		if (mPhoneMyCommentContentEdit != null) {
			// For _id 42, title Final and text Nice, content becomes "albumId_42 titleFinal
			// :::Nice", with no space after "title".
			content="albumId_"+mCurrentAlbum._id+" title"+mCurrentAlbum.tit+" ";
			content+=":::"+mPhoneMyCommentContentEdit.getText().toString();
		}
		/** ---10 向服务器发送用户评论的数据 **/
		 IDataTask.AbsOnAnyTimeCallBack  callback =new IDataTask.AbsOnAnyTimeCallBack () {
	            @Override
	            public void onPostExecuteCallBack(Object... obj) {
	            	Toast.makeText(UserCommentActivity.this, R.string.dialog_feedback_success,
							Toast.LENGTH_LONG).show();
	            }
	        };
		 // The activity, tag, callback, a fixed 1, the item id and the composed content are passed
		 // to the comment task held by DataRequestController.
		 DataRequestController.mCommentTask.todo(this, TAG, callback,1,mCurrentAlbum._id,content);
		// finish runs without waiting for the request; the toast appears later from the callback.
		finish();
	}
	
	

	/**
	 * The dismiss listener is attached only after the dialog is already shown.
	 */
	public void showLoadingBar(String msg, int style, boolean isIndeterminate,
			boolean isCancable,DialogInterface.OnDismissListener callback) {
		showLoadingBar(msg, style, isIndeterminate, isCancable);
		
		if (mLoadingBar != null)
			mLoadingBar.setOnDismissListener(callback);
	}

	/**
	 * The field is cleared only when the dialog was showing; a hidden dialog stays in the field
	 * and is reused by the next show.
	 */
	public void dismissLoadingBar() {
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
			mLoadingBar = null;
		}
	}

	public void showLoadingBar(String msg) {
		showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, false);
	}

	public void showLoadingBar(String msg, DialogInterface.OnDismissListener callback) {
		showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, false,callback);
	}

	/**
	 * Reuses the dialog in mLoadingBar or creates it, then reconfigures and shows it; an empty
	 * message becomes "". Back closes it through dismissLoadingBar even when it is not cancelable,
	 * Menu is swallowed, and other keys pass on.
	 */
	public void showLoadingBar(String msg, int style, boolean isIndeterminate,boolean isCancable) {

		if (StringUtils.isEmpty(msg)) {
			msg = "";
		}
		if (mLoadingBar == null)
			mLoadingBar = new ProgressDialog(this);

		mLoadingBar.getWindow().setGravity(Gravity.CENTER);

		mLoadingBar.setProgressStyle(style);
		mLoadingBar.setMessage(msg);
		mLoadingBar.setIndeterminate(isIndeterminate);
		mLoadingBar.setCancelable(isCancable);
		mLoadingBar.setCanceledOnTouchOutside(false);


		mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismissLoadingBar();
						return true;		
					case KeyEvent.KEYCODE_MENU:
						return true;
				}
				
				return false;
			}
		});
		mLoadingBar.show();
	}




}
