/*
 * Shows the service agreement page in a WebView. It first asks the server for the page's URL and
 * loads it only when the reply is non-empty. The screen finishes itself whenever it is stopped, so
 * coming back always rebuilds it and fetches the URL again.
 */
package com.evbetro.dio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.QueryProtocalPtoto;

public class ServiceProtocolActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_protocol);
		setLeftBtnDefaultOnClickListener();
		setTitle("服务协议");
		initView();
		
		checkProtocol();
	} 
	private WebView protocolWeb;
	private void initView(){
		protocolWeb = (WebView)findViewById(R.id.protocol_webview);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop keeps this screen out of the back stack once it is no longer visible.
		finish();
	}
	// fetches the protocol page URL and shows it
	protected void checkProtocol(){
		
		new ProtoRequestTask<String>(new QueryProtocalPtoto(mContext)){

			@Override
			public void onSuccess(String protocolUrl) {
				
				if (!protocolUrl.isEmpty()) {
					protocolWeb.setVisibility(View.VISIBLE);
					WebSettings webSettings = protocolWeb.getSettings();
					webSettings.setDefaultTextEncodingName("UTF-8");
					protocolWeb.getSettings().setDisplayZoomControls(false);
					protocolWeb.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
					
					protocolWeb.getSettings().setBuiltInZoomControls(true);
					// This later call overrides the SINGLE_COLUMN set above, so NARROW_COLUMNS is
					// the layout in effect.
					webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
					protocolWeb.loadUrl(protocolUrl);
					
				}
			}
			
		}.execute();
	}
}
