/*
 * Screen where the user enters feedback text and an email and sends them. onCreate inflates the
 * layout and binds views and click handlers. Submit checks for a network, requires non-empty text,
 * shows a loading dialog, then passes the email and text to the shared feedback task. The task's
 * callback closes the dialog and shows a success toast, and the screen stays open. onDestroy
 * dismisses a dialog that is still showing, and the other methods build, show and dismiss one
 * ProgressDialog held in mLoadingBar.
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

public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Passed as the request tag to the feedback task.
	 */
	private String TAG = "UserFeedbackActivity";
	private TextView mPhoneMyFeedbackContentEdit,mPhoneMyFeedbackEmailEdit;
	private ImageView mBtnBack;
	private ProgressDialog mLoadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_page);
		
		findView();
		
		setOnClickListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the screen is destroyed, since the callback
		// may not have run yet.
		dismissLoadingBar();
	}



	public void findView(){
		
		mPhoneMyFeedbackContentEdit =(TextView)findViewById(R.id.phoneMyFeedbackContentEdit) ;
		mPhoneMyFeedbackEmailEdit =(TextView)findViewById(R.id.phoneMyFeedbackEmailEdit) ;
		mBtnBack=(ImageView) findViewById(R.id.feedback_byn_back);
		
	}
	
	public void setOnClickListener(){
		findViewById(R.id.phoneMyFeedbackSubmit).setOnClickListener(this);
		findViewById(R.id.feedback_byn_back).setOnClickListener(this);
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
			
			/** 根据网络类型,访问服务器,进行用户反馈的上传 **/
		case R.id.phoneMyFeedbackSubmit:
			// With no available network info nothing is sent; only a short toast appears.
			if (NetWorkTypeUtils.getAvailableNetWorkInfo(this) == null) {
				/* ---------出,当前的话,用户反馈的功能不可用-- */
				// 显示当前网络不可用的状态
				 Toast.makeText(this, R.string.dialog_network_off_submit,
				 Toast.LENGTH_SHORT).show();
			} else {
				/* ---------入,当前的话,用户反馈的功能可用-- */
				// 当用户反馈的服务器访问完成后
				// a.关闭用户反馈的ProgressBar();
				// b.显示用户反馈成功的提示语句.
				toFeedback();
				
			}

			break;
		}
		
		
		
		
		
		
	}
	
	
	
	private void toFeedback() {
		// Only the text is required; the email is sent as typed and may be empty.
		if(mPhoneMyFeedbackContentEdit==null||StringUtils.isEmpty(mPhoneMyFeedbackContentEdit.getText().toString())){
			UIUtils.toast(this, R.string.dialog_feedback_input);
			return;
		}
		String email="";
		String content="";
		if (mPhoneMyFeedbackEmailEdit != null) {
			email=mPhoneMyFeedbackEmailEdit.getText().toString();
		}
	
		if (mPhoneMyFeedbackContentEdit != null) {
			content=mPhoneMyFeedbackContentEdit.getText().toString();
		}
		/** ---10 向服务器发送用户反馈的数据 **/
		this.showLoadingBar(getString(R.string.loading_submit));
		 IDataTask.AbsOnAnyTimeCallBack  callback =new IDataTask.AbsOnAnyTimeCallBack () {
	            @Override
	            public void onPostExecuteCallBack(Object... obj) {
	            	UserFeedbackActivity.this.dismissLoadingBar();
	            	UIUtils.toast(UserFeedbackActivity.this, R.string.dialog_feedback_success);
	            }
	        };
		 // The arguments after the callback are the email, then the text.
		 DataRequestController.mfeedbackTask.todo(this, TAG, callback,email,content);
		
	}
	
	

	/**
	 * Shows the dialog first, then attaches the dismiss listener.
	 */
	public void showLoadingBar(String msg, int style, boolean isIndeterminate,
			boolean isCancable,DialogInterface.OnDismissListener callback) {
		showLoadingBar(msg, style, isIndeterminate, isCancable);
		
		if (mLoadingBar != null)
			mLoadingBar.setOnDismissListener(callback);
	}

	/**
	 * The field is cleared only when the dialog was showing; otherwise the dialog stays in the
	 * field and is reused.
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
	 * Reuses or creates the dialog, reconfigures it and shows it; an empty message becomes "".
	 * Back closes it through dismissLoadingBar despite setCancelable(false), Menu is swallowed,
	 * and other keys pass on.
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
