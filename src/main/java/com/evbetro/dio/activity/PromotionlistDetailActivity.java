/*
 * Shows a promotion's web page, taken from a Promotion passed in the launching intent, in a
 * zoomable WebView. Links the page opens are intercepted. A link containing "gotoRegister" opens
 * registration when the user is not logged in, or shows a toast when they are, and then closes
 * this screen. All other links keep the WebView's default handling.
 */
package com.evbetro.dio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.user.UserRegisterActivity;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto.Promotion;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ToastHelper;

public class PromotionlistDetailActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_promition_detail);
		// The extra key must match the one the launching screen used.
		Promotion promotionInfo = (Promotion) getIntent().getSerializableExtra("protimtion");
		setLeftBtnDefaultOnClickListener();
		setTitle("活动详情");
		
		initView(promotionInfo.promotionUrl);
		
		
	}
	
	private  WebView promotionWeb;
	private  float webviewHight;
	private void initView(String promotionUrl){
		
		promotionWeb = (WebView)findViewById(R.id.promition_detail_webview);
		// With an empty URL the WebView is neither set up nor loaded, and its visibility is left
		// as the layout sets it.
		if (!promotionUrl.isEmpty()) {
			promotionWeb.setVisibility(View.VISIBLE);

			WebSettings webSettings = promotionWeb.getSettings();

			webSettings.setDefaultTextEncodingName("UTF-8");

			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
			
			promotionWeb.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean isOverrideUrl = false;
					// the page asks to open registration
					if (url.contains("gotoRegister")) {
						if (!DioPreferences.isLogged) {
							Utils.toActivity(mContext, UserRegisterActivity.class);
						}else{
							ToastHelper.makeText(
									mContext,
									R.string.register_repeat_notify,
									1500)
									.show();
						}
						// Returning true stops the WebView from loading the register link itself.
						isOverrideUrl = true;
						// The screen closes whether or not registration was opened.
						finish();
					}else {
						// The default WebViewClient returns false here, so other links load inside
						// this WebView.
						isOverrideUrl = super.shouldOverrideUrlLoading(
								view, url);
					}
					return isOverrideUrl;
				}
			});

			promotionWeb.loadUrl(promotionUrl);
			
		}
	}

}
