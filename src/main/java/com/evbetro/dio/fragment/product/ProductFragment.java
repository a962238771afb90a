/*
 * Fills the product information page from the ProductDetail held by the hosting
 * ProductDetailActivity: banner images, name, prices, monthly sales, coupon text and a quantity
 * picker. initView binds the views, sets the activity's product count to 1 and keeps it in step
 * with the quantity picker. initData must run after the view is created. It reads the product from
 * the activity and does nothing when the product is null.
 */
package com.evbetro.dio.fragment.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.ProductDetailActivity;
import com.evbetro.dio.fragment.base.BaseFragment;
import com.evbetro.dio.model.ProductDetail;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.AutoScrollBanner;
import com.evbetro.dio.view.NumAddAndSubView;

/**
 * @title: ProductFragment.java
 */
public class ProductFragment extends BaseFragment {

	private ProductDetailActivity mProductDetailActivity;

	private ProductDetail fProductDeatil = null;
	private AutoScrollBanner mBanner;
	private TextView mProductName;
	private TextView monthSales;
	private TextView currentPrice;
	private TextView beforePrice;
	private LinearLayout llOldPrice;
	private LinearLayout llCoupon;
	private TextView couPon;
	private TextView viewGift;
	private NumAddAndSubView quantityView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mProductDetailActivity = (ProductDetailActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_product_information,
				null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		mBanner = (AutoScrollBanner) view.findViewById(R.id.banner_product_detail);
		mProductName = (TextView) view.findViewById(R.id.tv_product_name_desc);
		monthSales = (TextView) view.findViewById(R.id.tv_month_seller_sum);
		currentPrice = (TextView) view.findViewById(R.id.tv_price);
		beforePrice = (TextView) view.findViewById(R.id.tv_before_price);
		llOldPrice = (LinearLayout) view.findViewById(R.id.ll_product_old_price);
		llCoupon = (LinearLayout) view.findViewById(R.id.ll_give_back);
		// The coupon row and gift label start INVISIBLE, which keeps their space, until initData
		// switches them to VISIBLE or GONE.
		llCoupon.setVisibility(View.INVISIBLE);
		viewGift = (TextView) view.findViewById(R.id.view_jiang);
		viewGift.setVisibility(View.INVISIBLE);
		couPon = (TextView) view.findViewById(R.id.tv_coupon);
		quantityView = (NumAddAndSubView) view.findViewById(R.id.aas_amount_product);
		// Resets the activity's count to 1 each time the view is built, before the picker reports
		// any change.
		mProductDetailActivity.setProductCount(1);
		quantityView.setOnNumChangeListener(new NumAddAndSubView.OnNumChangeListener() {

			@Override
			public void onNumChange(NumAddAndSubView view, int num) {
				mProductDetailActivity.setProductCount(num);
			}
		});
	}

	public void initData() {

		fProductDeatil = mProductDetailActivity.getProductDeatil();

		if (fProductDeatil != null) {
			// The banner is only given images when the list is non-null and non-empty. Otherwise
			// it keeps whatever it showed before.
			if (fProductDeatil.imageUrlList != null && !fProductDeatil.imageUrlList.isEmpty()) {
				mBanner.setImgSrc(fProductDeatil.imageUrlList, mProductDetailActivity);
			}
			mProductName.setText(fProductDeatil.productName);

			// The old-price row appears only when the selling price differs from the unit price.
			// Equal prices hide the row with GONE, so it takes no space.
			if (fProductDeatil.sellPrice == fProductDeatil.unitPrice) {

				llOldPrice.setVisibility(View.GONE);
			} else {
				llOldPrice.setVisibility(View.VISIBLE);
			}

			currentPrice.setText(fProductDeatil.sellPrice + "");
			beforePrice.setText("\uffe5" + fProductDeatil.unitPrice);
			// Non-empty preferential text shows the coupon row and the gift label and is wrapped
			// in parentheses, so "spring sale" displays as "(spring sale)". Empty text hides both.
			if (!fProductDeatil.preferential.isEmpty()) {

				llCoupon.setVisibility(View.VISIBLE);
				viewGift.setVisibility(View.VISIBLE);
				couPon.setText("(" + fProductDeatil.preferential + ")");
			} else {
				llCoupon.setVisibility(View.GONE);
				viewGift.setVisibility(View.GONE);
			}
			// A monthSales of 35 shows as "月售销量： 35件".
			monthSales.setText("月售销量： " + fProductDeatil.monthSales + "件");
			// Passes the old-price view to Utils.setStrikeText with the same currency-prefixed
			// text written just above.
			Utils.setStrikeText(beforePrice, "\uffe5" + fProductDeatil.unitPrice);
		}
	}

}
