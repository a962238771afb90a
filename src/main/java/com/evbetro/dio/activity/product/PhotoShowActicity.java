/*
 * Shows one image full screen, loaded by ImageLoader from the URL in the "image_url" extra into a
 * ZdpImageView. A tap on the surrounding layout or Back closes the screen with a zoom transition.
 * Screen size is read once in onCreate. After the first layout pass, the status bar height (the
 * top of the window's visible frame) is taken from the height, and both sizes go to the image
 * view.
 */
package com.evbetro.dio.activity.product;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.view.ZdpImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoShowActicity extends BaseFragmentActivity{
	private LinearLayout view;
	private String imageUrl = null;
	private ZdpImageView dragImageView;
	private int window_height,window_width;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Stays 0 until the first layout pass fills it in. A non-zero value is what stops the sizes
	 * from being pushed again, because the listener is never removed.
	 */
	private int state_height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_show);
		imageUrl = getIntent().getStringExtra("image_url");
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		view = (LinearLayout)findViewById(R.id.view_photo);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the zoom animations replace the default close transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		dragImageView = (ZdpImageView)findViewById(R.id.div_image);
		ImageLoader.getInstance().displayImage(imageUrl, dragImageView);
		dragImageView.setmActivity(this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// If frame.top is 0, as with no visible status bar, this block runs again
						// on every layout pass and pushes the same sizes each time.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView.setScreen_H(window_height
									- state_height);
							dragImageView.setScreen_W(window_width);
						}
					}
				});

	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
