/*
 * Shows a product's detail page in a WebView, taking the product from the hosting
 * ProductDetailActivity. The view is inflated in onCreateView, but nothing loads until initData is
 * called. initData needs both the attached activity and the created view. A separate helper can
 * hide a WebView's zoom buttons by swapping in a hidden ZoomButtonsController through reflection.
 */
package com.evbetro.dio.fragment.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.ProductDetailActivity;
import com.evbetro.dio.fragment.base.BaseFragment;
import com.evbetro.dio.model.ProductDetail;

import java.lang.reflect.Field;

public class DetailFragment extends BaseFragment {

	private WebView productDetailWeb;
	private ProductDetail mProductDeatil = null;
	private ProductDetailActivity mProductDetailActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mProductDetailActivity = (ProductDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_detail, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		productDetailWeb = (WebView) view
				.findViewById(R.id.product_deatil_webview);
	}

	/**
	 * Call this only after onCreateView has run, since productDetailWeb is assigned there. If the
	 * product or its detail URL is null, the WebView is left untouched.
	 */
	public void initData() {

		mProductDeatil = mProductDetailActivity.getProductDeatil();

		if (mProductDeatil != null
				&& mProductDeatil.deatailUrl != null) {

			productDetailWeb.setVisibility(View.VISIBLE);
			WebSettings settings = productDetailWeb.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");
			productDetailWeb.getSettings().setDisplayZoomControls(false);
			productDetailWeb.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			// 设置可以支持缩放
			productDetailWeb.getSettings().setBuiltInZoomControls(true);

			// This later call replaces the SINGLE_COLUMN algorithm set above, so pages are laid
			// out with NARROW_COLUMNS.
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			productDetailWeb.loadUrl(mProductDeatil.deatailUrl);
		}
	}

	public void setZoomControlGone(View view) {
		Field field;
		try {
			// Looks up a private WebView field by name. Where the field is absent,
			// getDeclaredField throws, the outer catch prints the error and the view is left
			// unchanged.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				// view must be a WebView here, because the field belongs to WebView. Any other
				// view makes set throw IllegalArgumentException, which is printed.
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
