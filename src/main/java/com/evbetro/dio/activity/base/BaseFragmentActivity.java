/*
 * Base activity for the app's screens. In onCreate it sets up a request manager, reads the
 * "action_from" extra and sets mContext for subclasses. It provides title-bar helpers, each of
 * which looks up a view by id and does nothing if the layout lacks it. It also offers a progress
 * dialog and notice dialogs, plus a handler that turns message codes into toasts, dialogs or
 * screen changes; codes it does not know are passed to the handleMessage hook. onDestroy drops
 * queued messages, cancels requests and closes both dialogs. NEED_RELOAD_DATA is a static flag
 * shared by all instances: the next activity of this type to resume while it is set clears it and
 * calls onLoadMore.
 */
package com.evbetro.dio.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.MainActivity;
import com.evbetro.dio.activity.user.UserLoginActivity;
import com.evbetro.dio.activity.user.UserRegisterActivity;
import com.evbetro.dio.dialog.ProgressDialog;
import com.evbetro.dio.merchant.activity.MerchantLoginActivity;
import com.evbetro.dio.net.base.ProtoRequestManager;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;

import java.lang.ref.WeakReference;

import me.maxwin.view.IXListViewLoadMore;

public class BaseFragmentActivity extends FragmentActivity implements
		IXListViewLoadMore {

	public static String TAG = "BaseFragmentActivity";

	/**
	 * This flag is static and not synchronized, so one screen can set it and whichever screen
	 * resumes next consumes it.
	 */
	public static boolean NEED_RELOAD_DATA = false;

	/**
	 * BaseHandler acts on codes 1 through 6 itself; any other code goes to handleMessage.
	 */
	public static final int MSG_SHOW_TOAST = 1;

	public static final int MSG_SHOW_LOGIN_PAGE = 2;

	public static final int MSG_SHOW_REGISTER_PAGE = 3;

	public static final int MSG_SHOW_HOME_PAGE = 4;

	public static final int MSG_SHOW_DIALOG = 5;

	public static final int MSG_SHOW_MERCHANT_LOGIN_PAGE = 6;
	protected Context mContext;

	protected ProtoRequestManager mRequestManager;

	protected ProgressDialog mProgressDialog;

	protected AlertDialog mAlertDialog;

	/**
	 * The handler is created with the activity, so it is tied to the looper of the thread that
	 * builds the activity, and messages sent from any thread are handled there.
	 */
	public Handler mBaseHandler = new BaseHandler(this);

	protected String mActionFrom;

	private static class BaseHandler extends Handler {
		/**
		 * A weak reference lets a destroyed activity be collected even while messages for it are
		 * still queued.
		 */
		private final WeakReference<BaseFragmentActivity> activityRef;

		public BaseHandler(BaseFragmentActivity activity) {
			activityRef = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			// If the activity has already been collected, the message is dropped.
			if (activityRef.get() != null) {
				switch (msg.what) {
				case MSG_SHOW_TOAST:
					ToastHelper.makeText(activityRef.get(), (String) msg.obj,
							3000).show();
					break;
				case MSG_SHOW_LOGIN_PAGE:
					// Removing queued messages with the same code means a burst of login requests
					// opens the login screen only once; toasts are not de-duplicated.
					removeMessages(MSG_SHOW_LOGIN_PAGE);
					Utils.toActivity(activityRef.get(), UserLoginActivity.class);
					break;
				case MSG_SHOW_REGISTER_PAGE:
					removeMessages(MSG_SHOW_REGISTER_PAGE);
					Utils.toActivity(activityRef.get(),
							UserRegisterActivity.class);
					break;
				case MSG_SHOW_HOME_PAGE:
					removeMessages(MSG_SHOW_HOME_PAGE);
					Utils.toActivity(activityRef.get(), MainActivity.class);
					break;
				case MSG_SHOW_DIALOG:
					removeMessages(MSG_SHOW_DIALOG);
					activityRef.get().showAlertDialog((String) msg.obj);
					break;
				case MSG_SHOW_MERCHANT_LOGIN_PAGE:
					removeMessages(MSG_SHOW_MERCHANT_LOGIN_PAGE);
					DioPreferences.saveOpenMerchent(activityRef.get(), false);//设为退出
					Utils.toActivity(activityRef.get(), MerchantLoginActivity.class);
					break;
				default:
					// Codes not handled here fall through to the subclass hook.
					activityRef.get().handleMessage(msg);

				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestManager = new ProtoRequestManager(this);
		// This is null when the starting intent has no "action_from" extra.
		mActionFrom = getIntent().getStringExtra("action_from");
		// Subclasses can use mContext only after calling super.onCreate.
		mContext = this;
	}

	@Override
	protected void onResume() {
		// The flag is cleared before onLoadMore runs, so if onLoadMore sets it again, it waits for
		// the next resume instead of looping.
		if (NEED_RELOAD_DATA) {
			NEED_RELOAD_DATA = false;
			onLoadMore();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Queued messages are removed first, so no toast, dialog or screen change fires after
		// teardown starts.
		mBaseHandler.removeCallbacksAndMessages(null);
		mRequestManager.cancelRequest();
		stopProgressDialog();
		closeAlertDialog();
		super.onDestroy();
	}

	/**
	 * This is empty by default; here it is called only from onResume when NEED_RELOAD_DATA is set.
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * This sets only title_textview and does not call the framework's setTitle; it has an effect
	 * only after setContentView and does nothing if the layout has no such view.
	 */
	public void setTitle(CharSequence title) {

		TextView titleTxt = (TextView) findViewById(R.id.title_textview);
		if (titleTxt != null) {
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(title);
		}

	}

	public void setRightTitle(CharSequence title) {

		TextView titleTxt = (TextView) findViewById(R.id.title_rightBtn);
		if (titleTxt != null) {
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(title);
		}

	}

	protected void setLeftBtnOnClickListener(
			android.view.View.OnClickListener listener) {
		View view = findViewById(R.id.ll_leftBtn);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	protected void setRightTitleAndOnClickListener(CharSequence title,
			android.view.View.OnClickListener listener) {
		TextView view = (TextView) findViewById(R.id.title_rightBtn);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(title);
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Unlike setRightTitle, this casts title_rightBtn to Button, so the layout must declare that
	 * view as a Button.
	 */
	protected void setRightTitleAndClickIntent(CharSequence title,
			final Intent clickIntent) {
		Button view = (Button) findViewById(R.id.title_rightBtn);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(title);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.toActivity(mContext, clickIntent);
				}

			});
		}
	}

	protected void setRightDrawableAndClickIntent(int drawable,
			final Intent clickIntent) {
		Button view = (Button) findViewById(R.id.title_rightBtn);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setBackgroundResource(drawable);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.toActivity(mContext, clickIntent);
				}

			});
		}
	}

	/**
	 * By default every input is accepted; subclasses override this to add checks.
	 */
	public boolean validateUserInput() {
		return true;
	}

	public void startProgressDialogWithloading() {
		startProgressDialog("");
	}

	public void startProgressDialog(String msg) {
		// No dialog is shown for a window that is closing.
		if (isFinishing())
			return;
		// The message is set only when the dialog is created, so a second call with different text
		// while a dialog exists keeps the first text.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createDialog(this);
			mProgressDialog.setMessage(msg);
		}
		mProgressDialog.show();
	}

	public void stopProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// The reference is cleared so the next start builds a new dialog.
			mProgressDialog = null;
		}
	}

	public void makeToast(String msg) {
		// Sending through the handler makes this callable from any thread; the toast is shown for
		// 3000 ms on the handler's thread.
		mBaseHandler.obtainMessage(MSG_SHOW_TOAST, msg).sendToTarget();
	}

	public void makeDialog(String msg) {
		mBaseHandler.obtainMessage(MSG_SHOW_DIALOG, msg).sendToTarget();
	}

	protected void animatFinish() {
		finish();
		// The transition is set right after finish, so it applies to this screen's exit.
		overridePendingTransition(R.anim.push_right_in, // 定义退出返回动画
				R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		animatFinish();
	}

	protected void setLeftBtnDefaultOnClickListener() {
		setLeftBtnOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	/**
	 * The image and text are centered in a full-size view that is added on top of the existing
	 * content; each call adds another such view and returns it.
	 */
	public View createEmptyView(int imgRes, int textRes) {

		LinearLayout.LayoutParams wc = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams mp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout contentH = new LinearLayout(mContext);
		contentH.setOrientation(LinearLayout.HORIZONTAL);
		contentH.setGravity(Gravity.CENTER);
		
		LinearLayout contentV = new LinearLayout(mContext);
		contentV.setOrientation(LinearLayout.VERTICAL);
		contentV.setGravity(Gravity.CENTER);

		ImageView iv = new ImageView(mContext);
		iv.setImageResource(imgRes);
		iv.setScaleType(ScaleType.CENTER);
		contentV.addView(iv,wc);

		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv.setTextColor(getResources().getColor(R.color.emptyTextColor));
		tv.setText(textRes);
		contentV.addView(tv,wc);
		
		contentH.addView(contentV,mp);
		addContentView(contentH,mp);
		
		return contentH;
	}
	/******************************************************************
	 * 显示对话框的内容。
	 */
	public void showAlertDialog(String notice) {
		// This guard covers calls made before onCreate has set mContext.
		if (mContext == null)
			return;
		// Each call builds a new dialog and overwrites the reference, so an earlier dialog stays
		// open; its button closes its own dialog. The custom layout is set after show() so it
		// replaces the built content.
		final AlertDialog dialog = mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.pop_nitice_frame);
		TextView tvPrompt = (TextView) window.findViewById(R.id.tv_notify_play);
		tvPrompt.setText(notice);
		Button cancel = (Button) window.findViewById(R.id.tv_notify_known);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Only the most recently created notice dialog is dismissed.
	 */
	public void closeAlertDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}

	/**
	 * This is the hook for handler codes that BaseHandler does not handle; it is empty by default.
	 */
	public void handleMessage(Message msg) {

	}

	public ProtoRequestManager getRequestManager() {
		return mRequestManager;
	}
}
