/*
 * Shows one product in two swipeable pages, ProductFragment and DetailFragment, kept in step with
 * a two-button radio group. It offers collect, add-to-cart, buy-now and open-cart actions. On
 * create it requests the detail for the "product_no" extra. The result replaces a placeholder
 * ProductDetail, and both fragments' initData run, so the fragments can read it back through
 * getProductDeatil. Collect and cart actions go to the server through ProtoRequestTask when
 * DioPreferences reports a login, and to the local stores otherwise; onResume refreshes the cart
 * badge the same way.
 */
package com.evbetro.dio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.cart.CartActivity;
import com.evbetro.dio.activity.pay.PayProductOrderAvtivity;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.fragment.product.DetailFragment;
import com.evbetro.dio.fragment.product.ProductFragment;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.model.ProductDetail;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.cart.SeekCartQuantityProto;
import com.evbetro.dio.net.proto.pay.QueryBuyProductPtoto;
import com.evbetro.dio.net.proto.product.CancelCollectPtoto;
import com.evbetro.dio.net.proto.product.DoCollectPtoto;
import com.evbetro.dio.net.proto.product.QueryAddProductToCartPtoto;
import com.evbetro.dio.net.proto.product.QueryProductDeatilPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.BadgeView;
import com.evbetro.dio.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Starts as a placeholder whose productNo is null. The action handlers test that null to tell
	 * that the real detail has not arrived, and then do nothing.
	 */
	private ProductDetail mProductDeatil = null;
	private Button btnAddCar,btnPay;
	private int quantity = 1;
	private CheckBox rbCollect;
	/**
	 * Collect state as the UI shows it. It is set from the loaded detail and flipped at once on
	 * each tap, whether or not the server request later succeeds.
	 */
	private boolean mHasCollect = false;
	private RadioGroup mRadioGroup;
	private RadioButton radioProduct, radioDetail;
	private ViewPager mViewPager;
	private MainViewPagerAdapter mViewPagerAdapter;
	private ArrayList<Fragment> mFragmentList;
	private String productNo;
	private ProductFragment productFragment;
	private DetailFragment detailFragment;
	private BadgeView badge;
	private RelativeLayout jionCar;
	private List<Product> mProducts;
	/**
	 * Quantity used by the add-to-cart and buy-now actions. It is written only through
	 * setProductCount and is 0 until then.
	 */
	private int productCount;
	private String Url = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLeftBtnDefaultOnClickListener();
		setContentView(R.layout.activity_product_detail);
		setLeftBtnDefaultOnClickListener();
		setTitle("商品详情");
		productNo = getIntent().getStringExtra("product_no");
		initRadioGroup();
		initMainViewPager();
		// Must run after initRadioGroup and initMainViewPager, because onSuccess writes to
		// rbCollect and calls initData on both fragments.
		lookForProductDetail(productNo);
	}
	
	/**
	 * Treats the product as collected if either the server flag or the local collection store says
	 * so. It writes that combined state back into the detail so later toggles start from it. A
	 * null result leaves the placeholder, so the action buttons stay inert.
	 */
	private void lookForProductDetail(final String productNo) {
		new ProtoRequestTask<ProductDetail>(new QueryProductDeatilPtoto(
				mContext, productNo)) {

			@Override
			public void onSuccess(ProductDetail productDeatil) {
				if (productDeatil != null) {
					if (productDeatil.hasCollect||CollectionLocalServiceImpl.isCollected(productNo)) {
						productDeatil.hasCollect = true;
						mHasCollect = true;
						rbCollect.setText("已收藏");
					} else {
						mHasCollect = false;
						rbCollect.setText("收藏");
					}
					rbCollect.setChecked(productDeatil.hasCollect);
					onFragmentData(productDeatil);
				}

			}
		}.execute();
	}

	/**
	 * Besides the radio group, it binds the title-bar cart button, the collect box and both bottom
	 * buttons to onClick. It also creates the placeholder detail and the badge on the cart icon
	 * that onResume relies on.
	 */
	public void initRadioGroup() {
		mProductDeatil = new ProductDetail(null, null, quantity, 0.0, 0.0,
				null, null, null, false, false, null);
		jionCar=(RelativeLayout)findViewById(R.id.title_rightBtn_store);
		jionCar.setOnClickListener(this);
		imCar=(ImageView)findViewById(R.id.title_rightimage);
		rbCollect = (CheckBox) findViewById(R.id.chechbox_collect);
		rbCollect.setOnClickListener(this);
		btnAddCar = (Button) findViewById(R.id.btn_product_detail_car);
		btnAddCar.setOnClickListener(this);
		btnPay = (Button) findViewById(R.id.btn_product_detail_pay);
		btnPay.setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.product_detail_radiogroup);
		radioProduct = (RadioButton) findViewById(R.id.radio_product);
		radioDetail = (RadioButton) findViewById(R.id.radio_detail);

		badge = new BadgeView(this, imCar);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id to a page: radio_product to 0 and radio_detail to 1; any
				// other id falls back to page 0.
				int current = 0;
				switch (checkedId) {
				case R.id.radio_product:
					current = 0;
					break;
				case R.id.radio_detail:
					current = 1;
					break;

				}
				// When the check came from a swipe through onPageSelected, the pager is already on
				// that page, so the guard skips a redundant setCurrentItem.
				if (mViewPager.getCurrentItem() != current) {
					mViewPager.setCurrentItem(current);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets only the badge text. Whether the badge is shown is decided by the seek methods
		// that follow.
		badge.setText("0");
		if(DioPreferences.isLogged(mContext)){
			seekCartQuantit();
		}else{
			seekCartLocalQuantit();
		}
	}

	public void initMainViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.product_detail_ViewPager);
		mFragmentList = new ArrayList<Fragment>();
		productFragment = new ProductFragment();
		detailFragment = new DetailFragment();
		mFragmentList.add(productFragment);
		mFragmentList.add(detailFragment);

		mViewPagerAdapter = new MainViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MainViewPagerListner());
	}

	public void setProductDeatil(ProductDetail productDeatil) {
		mProductDeatil = productDeatil;
	}

	public ProductDetail getProductDeatil() {
		return mProductDeatil;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public int getProductCount() {
		return productCount;
	}
	/**
	 * Static, so a single value is shared by every instance and stays after this activity
	 * finishes.
	 */
	private static QueryBuyProductPtoto.BuyProduct buyProduct;
	
	public static void setBuyProduct(QueryBuyProductPtoto.BuyProduct buyProduct) {
		ProductDetailActivity.buyProduct = buyProduct;
	}
	public static QueryBuyProductPtoto.BuyProduct getBuyProduct() {
		return buyProduct;
	}
	private ImageView imCar;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chechbox_collect:
			// Button text and state flip at once. On the server path, the detail's hasCollect only
			// changes when the request succeeds. Until the detail arrives the box keeps its state.
			if (mProductDeatil.productNo == null) {
				rbCollect.setChecked(mHasCollect);
			} else if (mHasCollect) {
				if (DioPreferences.isLogged(mContext)) {
					CancelCollectProduct(mProductDeatil);
				} else {
					cancelCollectLocal(mProductDeatil);
				}
				rbCollect.setText("收藏");
				rbCollect.setChecked(false);
				mHasCollect = false;
			} else {
				if (DioPreferences.isLogged(mContext)) {
					dioCollectProduct(mProductDeatil);
				}else{
					collectLocal(mProductDeatil);
				}
				rbCollect.setText("已收藏");
				rbCollect.setChecked(true);
				mHasCollect = true;
			}
			break;
		case R.id.btn_product_detail_car:
			// The product quantity is productCount. The cart image is the first image URL, or null
			// when the list is empty.
			if(mProductDeatil.productNo!=null){
				// Re-runs both fragments' initData against the current detail before the cart item
				// is built.
				onFragmentData(mProductDeatil);
				mProducts=new ArrayList<Product>();
				productCount = getProductCount();
				Product mProduct =new Product(mProductDeatil.productNo,
						mProductDeatil.productName,productCount, 
						mProductDeatil.unitPrice, 
						mProductDeatil.sellPrice, 
						mProductDeatil.imageUrlList.isEmpty() ? null : mProductDeatil.imageUrlList.get(0), 
						false,null,false,false);
				// A signed-out user gets a local cart entry, and the badge changes only if the
				// save succeeds. A signed-in user sends a one-item list to the server.
				if (!DioPreferences.isLogged(mContext)) {
					addCartLocal(mProduct);
					
				}else{
					mProducts.add(mProduct);
					addCart(mProducts);
				}
			}
			break;
		case R.id.btn_product_detail_pay:
			if (mProductDeatil.productNo == null)
				break;
			// Url is overwritten only when there is an image, so with a null or empty list it
			// keeps its previous value, which is null on first use.
			if (mProductDeatil.imageUrlList != null && !mProductDeatil.imageUrlList.isEmpty()) {
				Url = mProductDeatil.imageUrlList.get(0);
			}
			CartItem mCartItem = new CartItem(mProductDeatil.productNo, 
					mProductDeatil.productName, 
					Url,
					getProductCount(), 
					mProductDeatil.unitPrice, 
					mProductDeatil.sellPrice, 
					null);
			// Buy-now skips the cart and opens the order page with a single CartItem built from
			// the detail and productCount.
			Intent deIntent = new Intent(this, PayProductOrderAvtivity.class);
			deIntent.putExtra("CartItem", mCartItem);
			Utils.toActivity(this, deIntent);
			break;
		case R.id.title_rightBtn_store:
			Intent intent = new Intent(this,CartActivity.class);
			Utils.toActivity(this, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts the Product back into a CartItem for the local store. On a successful save the
	 * badge is shown and its count raised by the quantity, for example from 3 to 5 for a quantity
	 * of 2.
	 */
	private void addCartLocal(Product mProduct) {
		CartItem mCartItem =new CartItem(mProduct.no, 
				mProduct.name, 
				mProduct.imageUrl, 
				mProduct.quantity, 
				mProduct.unitPrice, 
				mProduct.sellPrice, 
				mProduct.description,
				true);
		if (CartLocalServiceImpl.saveOrUpdate(mCartItem)) {
			if (badge.isShown()) {
				badge.show();
				badge.increment(mProduct.quantity);
			} else {
				badge.show();
				badge.increment(mProduct.quantity);
			}
			ToastHelper.makeText(mContext, "该商品已成功加入购物车", 3000).show();
		}
	}

	/**
	 * The detail must be stored before initData runs, because the fragments read it back through
	 * getProductDeatil.
	 */
	private void onFragmentData(ProductDetail productDeatil) {
		mProductDeatil = productDeatil;
		this.setProductDeatil(mProductDeatil);
		productFragment.initData();
		detailFragment.initData();
	}

	/**
	 * The local store and the detail's flag are both updated at once, with no callback involved.
	 */
	protected void cancelCollectLocal(ProductDetail mProductDeatil) {
		CollectionLocalServiceImpl.delete(mProductDeatil.productNo);
		mProductDeatil.hasCollect = false;
		
	}
	protected void collectLocal(final ProductDetail product) {
		Product mProduct =new Product(product.productNo, 
				product.productName, 
				product.unitPrice, 
				product.sellPrice, 
				product.imageUrlList.isEmpty() ? null : product.imageUrlList.get(0), 
				true);
		CollectionLocalServiceImpl.save(mProduct);
		product.hasCollect = true;
	}

	/**
	 * The detail captured here is the one updated on success, even if the field has since been
	 * replaced by a newer detail.
	 */
	protected void dioCollectProduct(final ProductDetail product) {
		new ProtoRequestTask<Void>(new DoCollectPtoto(mContext,
				product.productNo)) {

			@Override
			public void onSuccess(Void v) {
				product.hasCollect = true;
			}
		}.execute();
	}

	protected void CancelCollectProduct(final ProductDetail product) {
		new ProtoRequestTask<Void>(new CancelCollectPtoto(mContext,
				product.productNo)) {

			@Override
			public void onSuccess(Void v) {
				product.hasCollect = false;
			}
		}.execute();
	}

	/**
	 * productCount is read when the request succeeds, not when it is sent, so the badge grows by
	 * whatever value it holds at that moment.
	 */
	protected void addCart(List<Product> mProducts) {
		new ProtoRequestTask<Void>(new QueryAddProductToCartPtoto(mContext,
				mProducts)) {

			@Override
			public void onSuccess(Void v) {
				if (badge.isShown()) {
					badge.show();
					badge.increment(productCount);
				} else {
					badge.show();
					badge.increment(productCount);
				}
				ToastHelper.makeText(mContext, "该商品已成功加入购物车", 3000).show();
			}
		}.execute();
	}

	/**
	 * A positive total is written into the badge and shown. A total of zero or less hides the
	 * badge through toggle, and only if it is currently shown.
	 */
	protected void seekCartLocalQuantit() {
		int cartQuantity = CartLocalServiceImpl.getTotalQuantity(false);
		if(cartQuantity>0){
			badge.setText(cartQuantity+"");
			badge.isShown();
			badge.show();
		}else if(badge.isShown()){
			badge.toggle();
		}
	}

	/**
	 * Same badge rule as seekCartLocalQuantit, but the total comes from the server.
	 */
	protected void seekCartQuantit() {
		new ProtoRequestTask<Integer>(new SeekCartQuantityProto(
				mContext)) {

			@Override
			public void onSuccess(Integer cartQuantity) {
				if(cartQuantity>0){
					badge.setText(cartQuantity+"");
					badge.isShown();
					badge.show();
				}else if(badge.isShown()){
					badge.toggle();
				}

			}
		}.execute();
	}

	/**
	 * getItem returns the prebuilt fragments from the list instead of creating new ones, so
	 * productFragment and detailFragment are the instances the pager displays.
	 */
	public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
		ArrayList<Fragment> list;

		public MainViewPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	public class MainViewPagerListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Reads the pager's current item rather than the argument. Checking the matching radio
			// button fires onCheckedChanged, which sees the pager already on that page and stops
			// there.
			int current = mViewPager.getCurrentItem();
			switch (current) {
			case 0:
				mRadioGroup.check(R.id.radio_product);
				break;
			case 1:
				mRadioGroup.check(R.id.radio_detail);
				break;
			}
		}

	}
}
