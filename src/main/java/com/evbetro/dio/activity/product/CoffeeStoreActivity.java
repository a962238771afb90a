/*
 * Shows the coffee store screen: a strip of fixed category tiles above a list whose rows are
 * categories, each holding a grid of products that can be opened, collected or added to the cart.
 * The rows come from two asynchronous requests into mCategorylist, which the list adapter and
 * every row's product grid read. Hot products are inserted at the front and all other categories
 * are appended. Logged-in users go through remote requests for collecting, adding to the cart and
 * counting cart items, while guests use the local collection and cart services, and the badge on
 * the cart button shows either count. Dragging the screen slides the tile strip up out of view,
 * and tapping the search box slides the page up before opening the search screen; returning from
 * it slides the page back.
 */
package com.evbetro.dio.activity.product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.cart.CartActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.PlateTitle;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.cart.SeekCartQuantityProto;
import com.evbetro.dio.net.proto.product.DoCollectPtoto;
import com.evbetro.dio.net.proto.product.QueryAddProductToCartPtoto;
import com.evbetro.dio.net.proto.product.QueryAllProductPtoto;
import com.evbetro.dio.net.proto.product.QueryFindProductTypePtoto;
import com.evbetro.dio.net.proto.product.QueryHotGoodsPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.BadgeView;
import com.evbetro.dio.view.NoneScrollGridView;
import com.evbetro.dio.view.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch dispatch, the adapters and the network callbacks all share the fields below. initView
 * runs from onCreate and creates the adapters and the badge, which onResume and the callbacks rely
 * on.
 */
public class CoffeeStoreActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static String TAG = CoffeeStoreActivity.class.getSimpleName();

    private CheckBox cbAddCart;
    private CheckBox cbCollect;

    private ListView mListView;
    private GridView gvCategory;
    private LinearLayout llPlate;
    /**
     * Shared category data: seekHotProduct and seekAllProduct fill it, and each row's product grid
     * and item clicks read that row's mProductList from it by position.
     */
    private List<QueryFindProductTypePtoto.Category> mCategorylist;
    private List<Product> mProductGrid;
    private NoneScrollGridView gv_product;

    /**
     * Height of the tile strip in pixels, read once after its first layout. Until then it is 0,
     * which pins the strip's top margin to 0 in dispatchTouchEvent.
     */
    private int plateHeight;
    /**
     * Smallest move in pixels between two consecutive touch events that shifts the tile strip; set
     * in onCreate from the system touch slop.
     */
    private int mTouchSlop;
    private CommonAdapter<QueryFindProductTypePtoto.Category> mCategoryGridAdapter;
    private CommonAdapter<QueryFindProductTypePtoto.Category> mCategoryListAdapter;
    private CommonAdapter<PlateTitle> mPlateTitleGridAdapter;

    private List<QueryFindProductTypePtoto.Category> mCategoryGrid;

    private LinearLayout header;

    private BadgeView badge;

    private ImageView rightTiltle;

    private RelativeLayout rightBtn;

    private Animation animation;

    private TextView search;

    /**
     * Vertical position of the search box at the moment it was tapped. The same distance slides
     * the page up on the way to search and back down in onActivityResult.
     */
    private float y;

    private RelativeLayout llActivity;

    private int index = 0;

    private int mCheckPosition = -1;

    private int selectionPosition = -1;

    /**
     * Raw Y of the previous touch event, the base for each drag step.
     */
    float lastY = 0;
    float startY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coffee_stores);
        setLeftBtnDefaultOnClickListener();
        setTitle("咖啡商城");
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // initView also starts the product requests, so the list fills asynchronously after
        // creation.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        header = (LinearLayout) findViewById(R.id.header);
        llPlate = (LinearLayout) findViewById(R.id.ll_store_plate);
        llActivity = (RelativeLayout) findViewById(R.id.ll_activity_coffeestore);
        rightBtn = (RelativeLayout) findViewById(R.id.title_rightBtn_store);
        rightBtn.setOnClickListener(this);
        rightTiltle = (ImageView) findViewById(R.id.title_rightimage);
        animation = AnimationUtils.loadAnimation(this, R.anim.join_cart);
        // The badge is attached to the cart icon, and onResume sets its count.
        badge = new BadgeView(this, rightTiltle);

        search = (TextView) findViewById(R.id.filter_edit_coffee);
        search.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The box's Y inside its parent is the distance the whole page slides up.
                y = search.getY();
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -y);
                animation.setDuration(50);
                // FillAfter keeps the page at the shifted position after the 50 ms slide, so it
                // stays up while the search screen opens.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Search starts only after the slide has finished, with request code 100.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), SearchProductActivity.class);
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.anim_serch_come_out,R.anim.anim_serch_come_in);
                    }
                });
                llActivity.startAnimation(animation);


            }
        });

        initLocalGridView();
        initListView();
    }

    @Override
    public void onClick(View v) {
        // Only the cart button is registered with this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.title_rightBtn_store://购物车
                Intent intent = new Intent(this, CartActivity.class);
                Utils.toActivity(this, intent);
                break;
        }
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.lv_coffee_store_sort);
        // Starts empty and is filled later by the two requests; each row of this list is one
        // category.
        mCategorylist = new ArrayList();
        mListView.setAdapter(mCategoryListAdapter = new CommonAdapter<QueryFindProductTypePtoto.Category>(this, mCategorylist, R.layout.row_listview_coffee_store_sort) {
            @Override
            public void convert(ViewHolder helper, QueryFindProductTypePtoto.Category item) {
                helper.setText(R.id.tv_store_plate_name, item.categorName);
                // gv_product and mProductGrid are overwritten on every row bind, so they refer
                // only to the most recently bound row.
                gv_product = (NoneScrollGridView) helper.getView(R.id.gv_store_plate_detail);
                mProductGrid = new ArrayList<>();
                // Each category row gets its own product grid adapter over that category's
                // mProductList, and a cell's listeners notify that adapter.
                gv_product.setAdapter(new CommonAdapter<Product>(CoffeeStoreActivity.this, mCategorylist.get(helper.getPosition()).mProductList, R.layout.item_gridview_my_collection) {
                    @Override
                    public void convert(ViewHolder helper, Product product) {
                        if (!TextUtils.isEmpty(product.imageUrl)) {
                            helper.setImageByUrl(R.id.iv_collection_product_img, product.imageUrl);
                        }
                        helper.setText(R.id.tv_collection_product_name, product.name);
                        // The checkbox fields are likewise overwritten for each cell. Each
                        // listener captures its own product, so a tap acts on that cell's item.
                        cbAddCart= (CheckBox) helper.getView(R.id.cb_product_added);
                        cbCollect = (CheckBox) helper.getView(R.id.cb_product_collected);
                        // The box state is set from the product's flag on every bind, which undoes
                        // any tap that did not change the flag.
                        if (product.isHasCollect())
                            cbCollect.setChecked(true);
                        else
                            cbCollect.setChecked(false);
                        /*
                        * 收藏商品
                        * */
                        cbCollect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A logged-in user can only add a favourite from here, and a
                                // second tap on a collected product sends nothing; the rebind
                                // resets its box. The flag is set at once, without waiting for the
                                // server reply, and dioCollectProduct clears it if the request fails.
                                if (DioPreferences.isLogged(mContext)) {//已登录
                                    if (!product.hasCollect) {
                                        dioCollectProduct(product);
                                        product.hasCollect = true;
                                    }
                                    notifyDataSetChanged();

                                } else {//游客
                                    // Guests toggle. A collected product is deleted from the local
                                    // store and unchecked; otherwise it is saved and checked. The
                                    // flag is flipped to match, so the next bind shows the same
                                    // state.
                                    if (product.hasCollect) {
                                        cancelCollectLocal(product);
                                        product.hasCollect = false;
                                        ((CheckBox) v).setChecked(false);
                                    } else {
                                        collectLocal(product);
                                        product.hasCollect = true;
                                        ((CheckBox) v).setChecked(true);
                                    }

                                    notifyDataSetChanged();
                                }
                            }
                        });
                        /*
                        * 添加商品到购物车
                        * */
                        cbAddCart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Quantity is forced to 1, so each tap adds one unit. The
                                // logged-in path sends a one-item list, and the guest path saves a
                                // cart item built from the product.
                                List<Product> mProducts = new ArrayList<>();
                                product.quantity = 1;
                                /*
                                * 已登录，添加到远程购物车
                                * */
                                if (DioPreferences.isLogged(mContext)) {
                                    mProducts.add(product);
                                    addCart(mProducts);
                                }
                                /*
                                * 未登录，添加到本地
                                * */
                                else {
                                    addCartLocal(product);

                                }
                            }
                        });
                    }
                });
                // The outer row helper's position selects the category and the grid position
                // selects the product. That product's number goes to the detail screen as
                // product_no.
                gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(CoffeeStoreActivity.this, ProductDetailActivity.class);
                        intent.putExtra("product_no", mCategorylist.get(helper.getPosition()).mProductList.get(position).no);
                        Utils.toActivity(CoffeeStoreActivity.this, intent);
                    }
                });
            }
        });

        // post runs after the strip has been laid out, so getHeight returns its measured height
        // instead of 0.
        llPlate.post(new Runnable() {
            @Override
            public void run() {
                plateHeight = llPlate.getHeight();
            }
        });
        // The two requests run independently. Whichever finishes first, the hot category ends up
        // at index 0 because it is inserted there, while the other categories are appended.
        seekHotProduct();
        seekAllProduct();
    }

    /**
     * 拦截触摸事件，控制头部分类栏的显示与隐藏
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw Y is screen-relative, so moving the strip under the finger does not distort the
        // measured steps.
        float rawY = event.getRawY();
        ViewGroup.MarginLayoutParams plateLP = (ViewGroup.MarginLayoutParams) llPlate.getLayoutParams();
        int plateTopMargin = plateLP.topMargin;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = rawY;
                startY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each step is measured from the previous event, not from the down point. Example:
                // with slop 8, plateHeight 120 and margin -40, a 30 px upward step gives deltaY
                // -30 and a new margin of -70, which lies within [-120, 0] and is applied.
                float deltaY = rawY - lastY;
                if (Math.abs(deltaY) >= mTouchSlop) {
                    int newPlateTopMargin = (int) (plateTopMargin + deltaY);
                    // 将llPlate向上滚动，隐藏|游览活动|
                    if (newPlateTopMargin > 0)
                        newPlateTopMargin = 0;
                    // The lower bound hides exactly the strip's height; for example -130 with a
                    // height of 120 becomes -120.
                    if (newPlateTopMargin < -plateHeight)
                        newPlateTopMargin = -plateHeight;
                    plateLP.topMargin = newPlateTopMargin;
                    llPlate.setLayoutParams(plateLP);
                }
                // lastY advances on every move and up event, including steps below the slop, which
                // are dropped rather than accumulated.
                lastY = rawY;
                break;
        }
        // The event is always passed on, so the list still scrolls while the strip moves.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 远程搜索所有商品
     */
    public void seekAllProduct() {
        new ProtoRequestTask<List<QueryFindProductTypePtoto.Category>>(new QueryAllProductPtoto(mContext)) {
            @Override
            public void onSuccess(List<QueryFindProductTypePtoto.Category> categoryList) {
                // A null or empty reply leaves the list unchanged.
                if (categoryList != null && !categoryList.isEmpty()) {
                    mCategorylist.addAll(categoryList);
                    mCategoryListAdapter.notifyDataSetChanged();
                }
            }

        }.execute();
    }

    /**
     * 获取热门推荐商品
     */
    private void seekHotProduct() {
        new ProtoRequestTask<List<Product>>(new QueryHotGoodsPtoto(mContext)) {
            @Override
            public void onSuccess(List<Product> hotProductList) {
                if (hotProductList != null && !hotProductList.isEmpty()) {
                    // The hot products become a category named with the same string as the first
                    // fixed tile, so tapping that tile finds this row.
                    mCategorylist.add(0, new QueryFindProductTypePtoto.Category("热门推荐", null, hotProductList));
                    mCategoryListAdapter.notifyDataSetChanged();
                }
            }

        }.execute();
    }

    /**
     * 收藏商品
     */
    protected void dioCollectProduct(final Product product) {
        // Sends the collect request for the product's number. The caller has already set
        // hasCollect, so success only shows a toast.
        new ProtoRequestTask<Void>(new DoCollectPtoto(mContext, product.no)) {
            @Override
            public void onSuccess(Void v) {
                ToastHelper.makeText(mContext, "收藏成功", 3000).show();
            }

            @Override
            public void onFail(DaqianResponse daqianResponse) {
                // On failure the base handling runs first. Then the flag is cleared and the list
                // adapter is notified, so the rebuilt product grids uncheck the box.
                super.onFail(daqianResponse);
                product.hasCollect = false;
                mCategoryListAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * 本地收藏
     *
     * @param product
     */
    protected void collectLocal(Product product) {
        // Saves a copy built from the product's fields, with true passed as the last argument;
        // cancelCollectLocal deletes by the same product number.
        Product mProduct = new Product(product.no, product.name, product.unitPrice, product.sellPrice, product.imageUrl, true);

        CollectionLocalServiceImpl.save(mProduct);
        ToastHelper.makeText(mContext, "收藏成功", 3000).show();
    }

    /**
     * 加入到本地购物车
     *
     * @param mProduct
     */
    protected void addCartLocal(Product mProduct) {
        // The cart item takes its quantity from the product, which the click listener has set to
        // 1. The badge changes only when the local save reports success.
        CartItem mCartItem = new CartItem(mProduct.no, mProduct.name, mProduct.imageUrl, mProduct.quantity, mProduct.unitPrice, mProduct.sellPrice,mProduct.description,true);
        if (CartLocalServiceImpl.saveOrUpdate(mCartItem)) {
            // In both branches the badge is shown and raised by the added quantity; for example 2
            // becomes 3.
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
     * 添加商品到购物车
     *
     * @param mProducts
     */
    protected void addCart(List<Product> mProducts) {
        // The badge goes up by 1 only in onSuccess, so a rejected request leaves the count
        // unchanged.
        new ProtoRequestTask<Void>(new QueryAddProductToCartPtoto(mContext, mProducts)) {
            @Override
            public void onSuccess(Void v) {
                if (badge.isShown()) {
                    badge.show();
                    badge.increment(1);
                } else {
                    badge.show();
                    badge.increment(1);
                }
                ToastHelper.makeText(mContext, "该商品已成功加入购物车", 3000).show();
            }
        }.execute();
    }

    /**
     * 初始化远程HttpGridView
     */
    public void initRemoteGridView() {
        // Binds the tile grid to categories fetched from the server instead of the fixed tiles.
        // Tapping a tile jumps the list, without animation, to the row with the tile's index, and
        // the jump is posted so it runs after pending layout.
        gvCategory = (GridView) findViewById(R.id.gv_store_plate);
        mCategoryGrid = new ArrayList<>();
        gvCategory.setAdapter(mCategoryGridAdapter = new CommonAdapter<QueryFindProductTypePtoto.Category>(this, mCategoryGrid, R.layout.item_gridview_coffee_plate) {
            @Override
            public void convert(ViewHolder helper, QueryFindProductTypePtoto.Category item) {
                RelativeLayout bgView = (RelativeLayout) helper.getView(R.id.view_coffee_store_plate);
                // An alpha of 180 out of 255 leaves the tile background partly transparent.
                bgView.getBackground().setAlpha(180);
                helper.setImageByUrl(R.id.iv_grid_main_picture, item.imageUrl);
                helper.setText(R.id.tv_grid_main_title, item.categorName);
            }
        });
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mListView != null && mListView.getCount() > 0) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(position);
                        }
                    });
                }
            }
        });

        findProductType();
    }

    /**
     * 获取远程HttpGridView图片及标题
     */
    private void findProductType() {
        new ProtoRequestTask<List<QueryFindProductTypePtoto.Category>>(new QueryFindProductTypePtoto(mContext)) {
            @Override
            public void onSuccess(List<QueryFindProductTypePtoto.Category> categoryList) {
                if (categoryList != null && !categoryList.isEmpty()) {
                    // Null or empty replies are ignored before reaching addData.
                    mCategoryGridAdapter.addData(categoryList);
                }
            }
        }.execute();
    }

    private List<PlateTitle> mProductTitlesList;

    /**
     * 初始化本地HttpGridView
     */
    private void initLocalGridView() {
        gvCategory = (GridView) findViewById(R.id.gv_store_plate);
        // These titles must equal category names from the server for a tile tap to find a list
        // row.
        mProductTitlesList = new ArrayList<>();
        mProductTitlesList.add(new PlateTitle("热门推荐", R.drawable.icon_hot_recommend));
        mProductTitlesList.add(new PlateTitle("滤挂咖啡", R.drawable.icon_filter_coffee));
        mProductTitlesList.add(new PlateTitle("咖啡豆", R.drawable.icon_coffee_bean));
        mProductTitlesList.add(new PlateTitle("速溶咖啡", R.drawable.icon_instant_coffee));
        mProductTitlesList.add(new PlateTitle("咖啡礼盒", R.drawable.icon_coffee_gift));
        mProductTitlesList.add(new PlateTitle("咖啡伴侣", R.drawable.icon_partner_coffee));
        gvCategory.setAdapter(mPlateTitleGridAdapter = new CommonAdapter<PlateTitle>(this, mProductTitlesList, R.layout.item_gridview_coffee_plate) {
            @Override
            public void convert(ViewHolder helper, PlateTitle item) {
                RelativeLayout bgView = (RelativeLayout) helper.getView(R.id.view_coffee_store_plate);
                bgView.getBackground().setAlpha(180);
                helper.setImageResource(R.id.iv_grid_coffee_picture, item.picture);
                helper.setText(R.id.tv_grid_coffee_title, item.title);
            }
        });
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The loop keeps the last category whose name matches the tile title. With no
                // match the position stays -1 and nothing scrolls; for example, a title matching
                // rows 0 and 4 scrolls to row 4.
                String categorName = mProductTitlesList.get(position).title;
                selectionPosition = -1;
                for (int i = 0; i < mCategorylist.size(); i++) {
                    if (categorName.equals(mCategorylist.get(i).categorName)) {
                        selectionPosition = i;
                    }
                }
                if (selectionPosition > -1) {
                    smoothScrollToPositionFromTop(mListView, selectionPosition);
                }
            }
        });

        // The listener removes itself on the first layout pass and does nothing else.
        llPlate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llPlate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text is reset to 0 before each count, so a count of zero leaves later increments
        // starting from 0. For example, an empty cart followed by one add shows 1.
        badge.setText("0");
        // Logged-in users read the count from the server, and guests read it from the local cart.
        if (DioPreferences.isLogged(mContext)) {
            seekCartQuantit();
        } else {
            seekCartLocalQuantit();
        }
    }

    /**
     * 获取本地购物车信息
     */
    protected void seekCartLocalQuantit() {
        int cartQuantity = CartLocalServiceImpl.getTotalQuantity(false);
        // A positive count sets and shows the badge. A zero count calls toggle only while the
        // badge is showing.
        if (cartQuantity > 0) {
            badge.setText(cartQuantity + "");
            badge.isShown();
            badge.show();
        } else if (badge.isShown()) {
            badge.toggle();
        }

    }

    /**
     * 获取购物车信息
     */
    protected void seekCartQuantit() {
        new ProtoRequestTask<Integer>(new SeekCartQuantityProto(mContext)) {
            @Override
            public void onSessionExpired(DaqianResponse daqianResponse) {

            }

            @Override
            public void onSuccess(Integer cartQuantity) {
                if (cartQuantity > 0) {
                    badge.setText("" + cartQuantity);
                    badge.isShown();
                    badge.show();
                } else if (badge.isShown()) {
                    badge.toggle();
                }
            }

        }.execute();
    }

    /**
     * 解除本地收藏
     *
     * @param mProduct
     */
    protected void cancelCollectLocal(Product mProduct) {
        CollectionLocalServiceImpl.delete(mProduct.no);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses the search slide from -y back to 0 for any request or result code, using the y
        // saved at the tap.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
        animation.setDuration(50);
        animation.setFillAfter(true);
        llActivity.startAnimation(animation);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 平滑滚动到指定位置，使其位于顶部
     *
     * @param view
     * @param position
     */
    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        // If the target row is on screen and already at the top, or below the top while the list
        // cannot scroll further down, no scroll can lift it higher, so the method returns.
        View child = getChildAtPosition(view, position);
        if (child != null) {

            if (child.getTop() == 0 || (child.getTop() > 0 && !view.canScrollVertically(1))) {
                return;
            }
        }
        // This replaces any scroll listener already set on the view. When scrolling goes idle, the
        // listener removes itself and posts setSelection so the row ends exactly at the top.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // Posting lets the listener be in place before the scroll starts; an offset of 0 aims the
        // row at the top edge.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });

    }

    /**
     * @param view ListView | GridView
     * @param position position
     * @return
     */
    public static View getChildAtPosition(final AbsListView view, final int position) {
        // Children exist only for visible rows, so the adapter position is shifted by the first
        // visible one. Example: with rows 3 to 6 visible, position 5 gives index 2, while position
        // 8 gives 5, which is past the 4 children, so the result is null.
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
