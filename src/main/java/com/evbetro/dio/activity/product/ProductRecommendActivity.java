/*
 * Shows a grid of newly recommended products under a rotating promotion banner, both filled by
 * background requests started from onCreate. initView binds the banner and grid to empty lists,
 * initGridView starts the product query and findAdvertisement starts the banner query; their
 * onSuccess callbacks hand results to the adapter and the banner. Each grid cell has collect and
 * add-to-cart boxes that go to the server when the user is logged in and to local database
 * services otherwise. The shared Product objects carry the hasCollect flag that convert reads to
 * draw the collect box, so handlers change it and then ask the adapter to redraw.
 */
package com.evbetro.dio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.PromotionlistDetailActivity;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.model.UserLocation;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto.Promotion;
import com.evbetro.dio.net.proto.product.DoCollectPtoto;
import com.evbetro.dio.net.proto.product.QueryAddProductToCartPtoto;
import com.evbetro.dio.net.proto.product.QueryNewGoodsPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ImageCycleView;
import com.evbetro.dio.view.ImageCycleView.ImageCycleViewListener;
import com.evbetro.dio.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品推荐
 * 
 * ProductRecommendActivity
 */
public class ProductRecommendActivity extends BaseFragmentActivity {

	/**
	 * Passed unchanged to the promotion query; nothing in this class changes it from 0.
	 */
	private int mIndex = 0;
	public static UserLocation userLocation = new UserLocation();
	private GridView mGridView;
	private CommonAdapter<Product> mProductAdapter;
	/**
	 * Backs the adapter at creation; item clicks and the cart handler look products up here by
	 * position.
	 */
	private List<Product> mProductList;
	private ImageCycleView mBanner;
	/**
	 * Promotions the banner currently shows; banner clicks index into it by position, so it is
	 * replaced together with the banner's images.
	 */
	private List<Promotion> mPromotionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_product_recommend);
		setLeftBtnDefaultOnClickListener();
		setRightTitleAndClickIntent("咖啡商城", new Intent(mContext,
				CoffeeStoreActivity.class));
		setTitle("新品推荐");
		initView();
		// Runs after initView so that mBanner exists when the promotion request's callback hands
		// it results.
		findAdvertisement();
	}

	// 查询广告
	private void findAdvertisement() {
		new ProtoRequestTask<List<Promotion>>(new QueryDvertisementPtoto(
				mContext, mIndex)) {

			@Override
			public void onSuccess(List<Promotion> activityslist) {
				if (activityslist != null) {
					// A null result leaves the banner on the empty list it was given in initView.
					initBannerView(activityslist);
				}
			}

		}.execute();
	}

	private void initView() {
		mBanner = (ImageCycleView) findViewById(R.id.banner_new_product_img);
		mPromotionList = new ArrayList<Promotion>();
		// Binds the banner to an empty list so it is ready before the promotion request returns.
		mBanner.setImageResources(mPromotionList, mAdCycleViewListener);
		initGridView();
	}

	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.gv_new_recommend);
		mProductList = new ArrayList<Product>();
		mGridView.setAdapter(mProductAdapter = new CommonAdapter<Product>(this,
				mProductList, R.layout.item_gridview_my_collection) {

			private CheckBox cbAddCart;
			private CheckBox cbCollect;

			@Override
			public void convert(final ViewHolder helper, final Product product) {
				// 商品图片
				helper.setImageByUrl(R.id.iv_collection_product_img,
						product.imageUrl);
				// 商品名称
				helper.setText(R.id.tv_collection_product_name, product.name);

				// These views come from a recycled cell, so each bind overwrites the listeners and
				// checked state left by whichever product used the cell before.
				cbAddCart = (CheckBox) helper.getView(R.id.cb_product_added);
				cbCollect = (CheckBox) helper.getView(R.id.cb_product_collected);
				// The checked state is set on every bind for the same reason: a reused cell would
				// otherwise show the previous product's state.
				if (product.isHasCollect()) {
					cbCollect.setChecked(true);
				} else {
					cbCollect.setChecked(false);
				}

				// add to collection
				cbCollect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Logged-in users can only add a collection here; tapping an already
						// collected product sends nothing. hasCollect is set before the request
						// returns (and cleared if it fails), and the rebind redraws the box from it.
						if (DioPreferences.isLogged(mContext)) {
							// already login
							if (product.hasCollect) {
								// 已经收藏，不做处理
							} else {
								dioCollectProduct(product);
								product.hasCollect = true;
							}
							mProductAdapter.notifyDataSetChanged();
						} else {
							// if is not login
							if (product.hasCollect) {
								// 本地数据库设置商品为取消收藏状态
								cancelCollectLocal(product);
								// Logged-out users get a toggle: the local row is deleted or saved
								// and the flag and box follow, so a second tap undoes the first.
								product.hasCollect = false;
								((CheckBox) v).setChecked(false);
							} else {
								// 添加到本地数据库 设为收藏状态
								collectLocal(product);
								product.hasCollect = true;
								((CheckBox) v).setChecked(true);
							}
							mProductAdapter.notifyDataSetChanged();
						}
					}
				});
				// add to cart
				cbAddCart.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						List<Product> mProducts = new ArrayList<Product>();
						// Always requests a single unit; the product is read from mProductList by
						// the cell's current position, and the logged-in branch sends it as a
						// one-item list.
						mProductList.get(helper.getPosition()).quantity = 1;
						if (DioPreferences.isLogged(mContext)) {
							mProducts.add(mProductList
									.get(helper.getPosition()));
							// add to cart
							addCart(mProducts);
						} else {
							// 添加到本地购物车
							addCartLocal(product);
						}
					}
				});

			}
		});
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent deIntent = new Intent(
								ProductRecommendActivity.this,
								ProductDetailActivity.class);
						deIntent.putExtra("product_no",
								mProductList.get(position).no);
						Utils.toActivity(ProductRecommendActivity.this,
								deIntent);
					}
				});
		// Called last so the adapter assigned above exists when the request's onSuccess appends to
		// it.
		findNewGoods();
	}

	protected void cancelCollectLocal(Product mProduct) {
		CollectionLocalServiceImpl.delete(mProduct.no);
	}

	protected void addCartLocal(Product mProduct) {
		// Quantity is fixed at 1 here rather than read from the product.
		CartItem mCartItem = new CartItem(mProduct.no, mProduct.name,
				mProduct.imageUrl, 1, mProduct.unitPrice, mProduct.sellPrice,
				mProduct.description, true);
		// The toast appears only when the local save reports success; a false result shows
		// nothing.
		if (CartLocalServiceImpl.saveOrUpdate(mCartItem)) {
			ToastHelper.makeText(mContext, "该商品已成功加入购物车", 3000).show();
		}
	}

	private void findNewGoods() {
		new ProtoRequestTask<List<Product>>(new QueryNewGoodsPtoto(mContext)) {

			protected void onPreExecute() {
				// onPreExecute runs before the request is sent, so this caps the query at 6
				// products.
				proto.setPageSize(6);
			};

			@Override
			public void onSuccess(List<Product> productList) {
				// A null or empty result leaves the grid empty.
				if (productList == null || productList.isEmpty())
					return;
				mProductList = productList;
				mProductAdapter.addData(productList);
			}

		}.execute();
	}

	/** 初始化广告图片 **/
	private void initBannerView(List<Promotion> activityslist) {
		mPromotionList = activityslist;
		mBanner.setImageResources(activityslist, mAdCycleViewListener);
	}

	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			Intent detailIntent = new Intent(mContext,
					PromotionlistDetailActivity.class);
			// Passes the promotion at the tapped index as an extra under the key protimtion.
			detailIntent.putExtra("protimtion", mPromotionList.get(position));
			Utils.toActivity(mContext, detailIntent);
		}

	};

	/** 收藏商品 **/
	protected void dioCollectProduct(final Product product) {
		new ProtoRequestTask<Void>(new DoCollectPtoto(mContext, product.no)) {

			@Override
			public void onSuccess(Void v) {
				ToastHelper
						.makeText(mContext, "该商品已成功收藏", 3000)
						.show();
			}

			@Override
			public void onFail(DaqianResponse daqianResponse) {
				super.onFail(daqianResponse);
				// Rolls back the flag the click handler set before the request and redraws, so the
				// collect box unchecks again.
				product.hasCollect = false;
				mProductAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/* 不用网络连接收藏商品 */
	protected void collectLocal(Product product) {
		// Saves a fresh Product with the collected flag true, copying only number, name, both
		// prices and image URL; description and quantity are not stored.
		Product mProduct = new Product(product.no, product.name,
				product.unitPrice, product.sellPrice, product.imageUrl, true);
		CollectionLocalServiceImpl.save(mProduct);
	}

	/** 添加商品到购物车 **/
	protected void addCart(List<Product> mProducts) {
		new ProtoRequestTask<Void>(new QueryAddProductToCartPtoto(mContext,
				mProducts)) {

			@Override
			public void onSuccess(Void v) {
				ToastHelper
						.makeText(mContext, "该商品已成功加入购物车", 3000)
						.show();
			}
		}.execute();
	}
}
