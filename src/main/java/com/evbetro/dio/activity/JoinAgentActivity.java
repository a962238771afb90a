/*
 * Loads a page into a web view whose URL comes from a single server request made on create; the
 * web view is revealed only when that request returns.
 */
package com.evbetro.dio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.QueryJoinAndAgentPtoto;

/**
 * Shows the franchise and agent page, whose URL is fetched from the server.
 */
public class JoinAgentActivity extends BaseFragmentActivity {

	private WebView mJoinWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_join_agent);
		setLeftBtnDefaultOnClickListener();
		setTitle("加盟中心");
		mJoinWeb = (WebView) findViewById(R.id.join_agent_webview);
		findJoinAgent();
	}

	private void findJoinAgent() {
		new ProtoRequestTask<String>(new QueryJoinAndAgentPtoto(mContext)) {

			@Override
			public void onSuccess(String joinUrl) {
				// The page is shown only once a non-empty URL arrives.
				if (!joinUrl.isEmpty()) {
					mJoinWeb.setVisibility(View.VISIBLE);
					// Sets UTF-8 as the fallback encoding for pages that declare none, before the
					// load so that it applies to this page.
					mJoinWeb.getSettings().setDefaultTextEncodingName("UTF-8");
					mJoinWeb.loadUrl(joinUrl);
				}
			}
		}.execute();
	}
}
