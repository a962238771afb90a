/*
 * Fetches the single hot promotion when the screen is created and fills the layout's views from
 * the request's callback. When there is no promotion, only the empty text is revealed; otherwise
 * the promotion panel is filled and becomes clickable. Nothing on the screen changes until the
 * request answers.
 */
package com.evbetro.dio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.evbetro.dio.net.proto.QueryHotPromotionProto;
import com.evbetro.dio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the current hot promotion (image and title); a tap opens its page in
 * PromotionlistDetailActivity.
 */
public class HotPromotionActivity extends BaseFragmentActivity {

	private LinearLayout mPromotionView;
	private ImageView mPromotionImage;
	private TextView mPromotionTitle;
	private TextView mEmptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hot_promotion);
		setLeftBtnDefaultOnClickListener();
		setTitle("热门活动");
		mPromotionView = (LinearLayout) findViewById(R.id.ll_hot_promotion);
		mPromotionImage = (ImageView) findViewById(R.id.iv_hot_promotion_img);
		mPromotionTitle = (TextView) findViewById(R.id.tv_hot_promotion_title);
		mEmptyText = (TextView) findViewById(R.id.tv_hot_promotion_empty);
		// The views are looked up before the request starts, because its callback writes into
		// them.
		findHotPromotion();
	}

	private void findHotPromotion() {
		new ProtoRequestTask<QueryHotPromotionProto.HotPrimotion>(new QueryHotPromotionProto(mContext)) {

			@Override
			public void onSuccess(QueryHotPromotionProto.HotPrimotion hot) {
				// The server answers empty strings when no promotion is hot.
				if (hot.promotionUrl.isEmpty()) {
					mEmptyText.setVisibility(View.VISIBLE);
				} else {
					showPromotion(hot);
				}
			}
		}.execute();
	}

	/**
	 * The panel is made visible only here, so it stays as the layout has it unless a promotion
	 * arrives.
	 */
	private void showPromotion(final QueryHotPromotionProto.HotPrimotion hot) {
		mPromotionView.setVisibility(View.VISIBLE);
		mPromotionTitle.setText(hot.title);
		// The image loads asynchronously through the loader that the application initialised.
		ImageLoader.getInstance().displayImage(hot.imageUrl, mPromotionImage);
		mPromotionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PromotionlistDetailActivity.class);
				// The detail screen reads a Promotion under this key, spelled as it stands. The
				// hot promotion is wrapped in one, with null as the first constructor argument and
				// the promotion URL as the page to open.
				intent.putExtra("protimtion",
						new QueryDvertisementPtoto.Promotion(null, hot.title, hot.imageUrl, hot.promotionUrl));
				Utils.toActivity(mContext, intent);
			}
		});
	}
}
