/*
 * Lets the user type a product name, search the server for matching products and page through the
 * results in a grid. Typing only records the query and switches the top button between search and
 * cancel; pressing search clears the grid, resets the offset and calls onLoadMore, which runs
 * seekProducts. Lifting a finger with the scroll view at its bottom also calls onLoadMore, so the
 * next page is fetched from mIndex, the count of items already shown. Grid cells offer collect and
 * add-to-cart, sent to the server when logged in and to local database services otherwise.
 */
package com.evbetro.dio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.product.DoCollectPtoto;
import com.evbetro.dio.net.proto.product.QueryAddProductToCartPtoto;
import com.evbetro.dio.net.proto.product.QueryProductsPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.ClearableEditText;
import com.evbetro.dio.view.ElasticScrollView;
import com.evbetro.dio.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 咖啡商品搜索
 * 
 * SearchProductActivity
 */
public class SearchProductActivity extends BaseFragmentActivity {
	/**
	 * Offset of the next page: reset to 0 on a new search and set to the adapter count after each
	 * non-empty result.
	 */
	private int mIndex = 0;
	private ClearableEditText mClearEditText;// 搜索
	/**
	 * True while the search box holds text; decides whether the top button searches or cancels.
	 */
	private boolean isSearch = false;
	private GridView mGridView;
	private List<Product> mProductGrid;
	private CommonAdapter<Product> mProductAdapter;
	private LinearLayout mFooter;
	/**
	 * Last non-empty query typed; clearing the box leaves the previous value in place.
	 */
	private String strProductName;
	private TextView serchproduct;
	private TextView loadEnd,loadResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_serch_product);
		mProductGrid = new ArrayList<Product>();
		initView();
		initGridView();
	}

	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.gv_seasrch_product);

		mGridView.setAdapter(mProductAdapter = new CommonAdapter<Product>(this,
				mProductGrid, R.layout.item_gridview_my_collection) {

			private CheckBox cbAddCart;
			private CheckBox cbCollect;

			@Override
			public void convert(final ViewHolder helper, final Product product) {
				// Image loading is skipped for a null or empty URL.
				if (!TextUtils.isEmpty(product.imageUrl)) {
					// 商品图片
					helper.setImageByUrl(R.id.iv_collection_product_img,
							product.imageUrl);
				}
				// 商品名称
				helper.setText(R.id.tv_collection_product_name, product.name);
				cbAddCart = (CheckBox) helper.getView(R.id.cb_product_added);
				// The collect box's checked state is not set from the product here, and its taps
				// only add a collection, never remove one.
				cbCollect = (CheckBox) helper.getView(R.id.cb_product_collected);

				// add to collection
				cbCollect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (DioPreferences.isLogged(mContext)) {
							dioCollectProduct(product);
						} else {
							collectLocal(product);
						}
					}
				});
				// add to cart
				cbAddCart.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						List<Product> mProducts = new ArrayList<Product>();
						// Quantity 1 is set both on the product at the cell's current position and
						// on the bound product, since the logged-in path sends the former and the
						// local path reads quantity from the latter.
						mProductGrid.get(helper.getPosition()).quantity = 1;
						product.quantity = 1;
						if (DioPreferences.isLogged(mContext)) {
							// add to cart
							mProducts.add(mProductGrid.get(helper
									.getPosition()));
							addCart(mProducts);
						} else {
							// add to cart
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
						Intent deIntent = new Intent(SearchProductActivity.this,
								ProductDetailActivity.class);
						deIntent.putExtra("product_no",
								mProductGrid.get(position).no);
						Utils.toActivity(SearchProductActivity.this, deIntent);
					}
				});

	}

	@Override
	public void onLoadMore() {
		// Uses the stored query and the current mIndex, so repeated calls fetch successive pages.
		seekProducts(strProductName);
	}

	protected void addCartLocal(Product mProduct) {
		// Quantity comes from the product, which the cart click sets to 1 just before this call.
		CartItem mCartItem = new CartItem(mProduct.no, mProduct.name,
				mProduct.imageUrl, mProduct.quantity, mProduct.unitPrice,
				mProduct.sellPrice, mProduct.description, true);
		if (CartLocalServiceImpl.saveOrUpdate(mCartItem)) {
			ToastHelper.makeText(mContext, "该商品已成功加入购物车", 3000).show();
		}

	}

	private void seekProducts(final String strProductName) {
		new ProtoRequestTask<List<Product>>(new QueryProductsPtoto(mContext,
				strProductName, mIndex)) {

			@Override
			public void onSuccess(List<Product> productList) {
				if (productList != null && !productList.isEmpty()) {
					mProductAdapter.addData(productList);
					// Example: a first page of 10 sets mIndex to 10; a second page of 10 makes it
					// 20, the offset for the next request.
					mIndex = mProductAdapter.getCount();
				}else if (mIndex > 0) {
					loadResult.setText("数据全部加载完毕");
					mProductAdapter.notifyDataSetChanged();
				} else {
					mFooter.setVisibility(View.GONE);
					loadEnd.setVisibility(View.VISIBLE);
					loadEnd.setText("很抱歉，未能搜索到“" + strProductName + "”相关内容");
				}

			}
		}.execute();
	}

	private void initView() {
		serchproduct = (TextView) findViewById(R.id.tv_search_product_name);
		loadEnd = (TextView) findViewById(R.id.tv_load_end);
		loadResult = (TextView) findViewById(R.id.tv_load_result);
		serchproduct.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isSearch) {
					// 搜索事件
					mProductAdapter.clear();
					mIndex=0;
					loadEnd.setVisibility(View.GONE);
					onLoadMore();
				} else {
					// 取消
					Intent deIntent = new Intent(SearchProductActivity.this,
							CoffeeStoreActivity.class);
					// Hands RESULT_OK and an intent naming CoffeeStoreActivity back to the screen
					// that started this one.
					setResult(RESULT_OK, deIntent);
					finish();
				}
			};
		});
		mClearEditText = (ClearableEditText) findViewById(R.id.filter_edit_product_name);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit reruns filterData, so the button label and the stored query follow
				// the box.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		final ElasticScrollView scrollView = (ElasticScrollView) findViewById(R.id.sv_search);
		mFooter = (LinearLayout) findViewById(R.id.product_search_footer);
		final LinearLayout ll = (LinearLayout) findViewById(R.id.line_view_search);
		scrollView.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Example: an inner layout 2000 px tall in an 800 px scroll view is at its
					// bottom at scrollY 1200; only an exact match at finger lift loads the next
					// page.
					lastY = scrollView.getScrollY();
					if (lastY == (ll.getHeight() - scrollView.getHeight())) {
						mFooter.setVisibility(View.VISIBLE);
						onLoadMore();
					}
				}
				// Returning false leaves the event to the scroll view so scrolling still works.
				return false;
			}
		});
	}

	protected void filterData(String s) {
		// s comes from toString in the text watcher, so it is never null here.
		if (s.isEmpty()) {
			isSearch = false;
			serchproduct.setText("取消");
		} else {
			isSearch = true;
			serchproduct.setText("搜索");
			strProductName = s;
		}

	}

	/** 收藏商品 **/
	protected void dioCollectProduct(Product product) {
		new ProtoRequestTask<Void>(new DoCollectPtoto(mContext, product.no)) {

			@Override
			public void onSuccess(Void v) {
				// Only a success shows a toast; no collected flag is kept on the product in this
				// screen.
				ToastHelper.makeText(mContext, "收藏成功", 3000).show();
			}
		}.execute();
	}

	protected void collectLocal(Product product) {
		// 添加到本地数据库 设为收藏状态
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
				ToastHelper.makeText(mContext, "该商品已成功加入购物车", 3000).show();
			}
		}.execute();
	}
}
