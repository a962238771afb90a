/*
 * Shows the user's saved products in a grid and lets each one be added to the cart or removed from
 * the saved list. Every data path branches on DioPreferences.isLogged: a logged-in user goes
 * through network proto tasks, and a guest goes through the local CollectionLocalServiceImpl and
 * CartLocalServiceImpl stores. onResume resets the paging offset, clears the adapter and reloads,
 * while reaching the bottom of the scroll view loads further data. The adapter, its backing mList,
 * mIndex and the cart badge on the title's right button are shared by all these callbacks.
 */
package com.evbetro.dio.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.cart.CartActivity;
import com.evbetro.dio.activity.product.ProductDetailActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.cart.SeekCartQuantityProto;
import com.evbetro.dio.net.proto.product.CancelCollectPtoto;
import com.evbetro.dio.net.proto.product.QueryAddProductToCartPtoto;
import com.evbetro.dio.net.proto.user.QueryMyCollectionPtoto;
import com.evbetro.dio.utils.DioPreferences;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.view.BadgeView;
import com.evbetro.dio.view.ElasticScrollView;
import com.evbetro.dio.view.NoneScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseFragmentActivity {
    
    public static final String TAG = "MyCollectionActivity";
    
    /**
     * Offset sent with the remote collection query. After each page it is set to the number of
     * rows held, so with a page size of 10 the second request starts at 10.
     */
    private int mIndex = 0;
    
    /**
     * Backing list shared with mAdapter. Removals go straight to this list and are followed by
     * notifyDataSetChanged.
     */
    private List<Product> mList;
    
    private CommonAdapter<Product> mAdapter;
    
    private NoneScrollGridView mGridView;
    
    private LinearLayout mFooter;
    
    private TextView tvOnload;
    
    private Button rightTitle;
    
    private BadgeView badge;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_my_collection);
        setLeftBtnDefaultOnClickListener();
        this.setRightDrawableAndClickIntent(R.drawable.icon_car_goods, new Intent(mContext, CartActivity.class));
        this.setTitle("我的收藏");
        initView();
    }

    private void initView() {
    	mFooter=(LinearLayout) findViewById(R.id.footer);
    	tvOnload=(TextView) findViewById(R.id.tv_onload);
    	rightTitle= (Button) findViewById(R.id.title_rightBtn);
    	// Badge drawn on the right title button. It shows the cart quantity and is raised whenever
    	// an add to cart succeeds.
    	badge =new BadgeView(this, rightTitle);
    	

        final LinearLayout ll=(LinearLayout) findViewById(R.id.ll);
    	final ElasticScrollView scrollView=(ElasticScrollView) findViewById(R.id.sv_my_collection);
    	// Bottom detection only runs when the finger lifts, so one drag triggers at most one load.
    	scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    lastY = scrollView.getScrollY();//表示滚过的距离
                    // The scroll view is at its bottom when the scrolled distance equals the
                    // content height minus the visible height. For 1500 px of content in a 1000 px
                    // view that is a scrollY of 500.
                    if (lastY == (ll.getHeight() - scrollView.getHeight())) {
                    	 //表示已经滑倒底部
                            mFooter.setVisibility(View.VISIBLE);
                            onLoadMore();
                    }
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // and flings normally.
                return false;
            }
        });
    	
	mList = new ArrayList<Product>();
    	mGridView = (NoneScrollGridView) this.findViewById(R.id.gv_single);
        mGridView.setEmptyView(createEmptyView(R.drawable.icon_empty_collection, R.string.emptyCollectionTip));
    	mGridView.setAdapter(mAdapter=new CommonAdapter<Product>(mContext, mList, R.layout.item_gridview_my_collection) {
    	    
    	    // These two fields belong to the adapter, not to a row. Each convert call points them
    	    // at the current row's check boxes before attaching listeners.
    	    CheckBox cbCart;
    	    
    	    CheckBox cbCollected;

            @Override
            public void convert(final ViewHolder helper, final Product product) {
                helper.setImageByUrl(R.id.iv_collection_product_img, product.imageUrl)
                      .setText(R.id.tv_collection_product_name, product.name);
                
                // 加入购物车
                cbCart = (CheckBox) helper.getView(R.id.cb_product_added);
                cbCart.setOnClickListener(new View.OnClickListener() {
                
                    @Override
                    public void onClick(View v) {
                        
                        List<Product> mProducts = new ArrayList<Product>();
                        // Each tap adds exactly one unit, overwriting any quantity left on the
                        // product object.
                        product.quantity = 1;
                        
                        if (DioPreferences.isLogged(mContext)) {
                            mProducts.add(product);
                            addCart(mProducts);
                        } else {
                            // Guests save the cart item locally, using the product at the holder's
                            // current position in mList.
                            addCartLocal(mList.get(helper.getPosition()));
                        }
                    }
                });
                    
                // 取消收藏
                cbCollected  = (CheckBox) helper.getView(R.id.cb_product_collected);
                // The listener is attached before setChecked below, so binding a reused row can
                // fire it. The guard inside keeps that from cancelling anything.
                cbCollected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        
                        // Only a change away from the stored state counts.
                        // setChecked(product.hasCollect) makes isChecked equal hasCollect and is
                        // ignored, while a user unchecking a saved item (true to false) triggers
                        // the cancel.
                        if (product.hasCollect != isChecked) {
                            
                            if (DioPreferences.isLogged(mContext)) {
                                cancelRemoteCollection(product);
                            } else {
                                cancelLocalCollection(product);
                            }
                        }
                    }
                });
                cbCollected.setChecked(product.hasCollect);
                
            }
            
        });
    	      	
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                Intent deIntent = new Intent(MyCollectionActivity.this, ProductDetailActivity.class);
                // The detail screen is opened with the product number under the "product_no"
                // extra.
                deIntent.putExtra("product_no", mList.get(position).no);
                Utils.toActivity(mContext, deIntent);
            }
        });
	
    }
    
    /**
     * 加入购物车
     * */
    protected void addCart(List<Product> mProducts) {

        // Sends the single-product list built by the click handler. The badge is touched only on
        // success.
        new ProtoRequestTask<Void>(new QueryAddProductToCartPtoto(mContext, mProducts)) {

            @Override
            public void onSuccess(Void v) {
                // Both branches show the badge and raise it by one, so a hidden badge becomes
                // visible with the new count.
                if (badge.isShown()) {
                    badge.show();
                    badge.increment(1);
                } else {
                    badge.show();
                    badge.increment(1);
                }
            }
        }.execute();
    }

    /**
     *加载更多
     */
    @Override
    public void onLoadMore(){        
        // Guests get the whole local list at once, while logged-in users page through the server.
        if (!DioPreferences.isLogged(mContext)) {
            loadLocalCollection();
        } else {
            loadRemoteCollection();
        }
        
    }
        
	@Override
    protected void onResume() {
            super.onResume();
            
           
            
            // The badge text is reset before the count query, which then either replaces it with
            // the cart total or hides the badge.
            badge.setText("0");
            
        //判断登陆后的账号购物车是否有商品，如果有，显示角角标数量
        if (DioPreferences.isLogged(mContext)) {
            seekCartQuantit();
        } else  {
           //计算数量
            seekCartLocalQuantit();
        }
            
        // Each resume restarts from the first page with an empty adapter, so returning to the
        // screen shows a fresh list instead of appending to the old one.
        if(mIndex!=0){
            mIndex=0;
        }
        mAdapter.clear();
        onLoadMore();
    }
    
    
    public void loadLocalCollection() {
        // The local query runs in doInBackground off the main thread. The adapter is only touched
        // in onPostExecute.
        new AsyncTask<Void, Integer, List<Product>>() {

                @Override
                protected List<Product> doInBackground(Void... params) {
                    return CollectionLocalServiceImpl.findAll();
                }
                
                @Override
                protected void onPostExecute(List<Product> localList) {
                    // The local store returns every saved item each time, so clearing before
                    // adding makes repeated bottom-of-scroll loads replace the list rather than
                    // duplicate it.
                    mAdapter.clear();
                    mAdapter.addData(localList);
                    
                    // Local data is loaded in one pass, so a non-empty list gets the "all loaded"
                    // footer and an empty one hides it.
                    if (!mAdapter.isEmpty()) {
                        mFooter.setVisibility(View.VISIBLE);
                        tvOnload.setText("数据全部加载完毕"); 
                    } else {
                        mFooter.setVisibility(View.GONE);
                    }
                }
                
                
        }.execute();
    }
    
    public void loadRemoteCollection() {
        // Requests the page starting at mIndex. onSuccess appends it to whatever the adapter
        // already holds.
        new ProtoRequestTask<List<Product>>(new QueryMyCollectionPtoto(mContext,mIndex)) {
            
            
            @Override
            public void onSuccess(List<Product> remoteList) {
                
                mAdapter.addData(remoteList);
                mIndex = mAdapter.getCount();
                //表示数据加载完毕
                if (mIndex > 0 && remoteList.size() < proto.getPageSize()) {
                    mFooter.setVisibility(View.VISIBLE);
                    tvOnload.setText("数据全部加载完毕");                   
                } else if (mAdapter.getCount() < 1) {
                    mFooter.setVisibility(View.GONE);
                }
            }
                              
        }.execute();
        
    }
    
    protected void  addCartLocal(  Product product){
        Log.d(TAG, "mProduct.unitPrice"+product.unitPrice);
        Log.d(TAG, "mProduct.sellPrice"+product.sellPrice);
        

        // The local cart item copies the product's fields, including the quantity of 1 set by the
        // click handler. The last argument is passed as true.
        CartItem mCartItem=new CartItem(product.no, product.name,product.imageUrl,product.quantity, 
                                product.unitPrice,product.sellPrice,product.description,true);
        
        // The badge grows by the added quantity only when the local save reports success.
        if(CartLocalServiceImpl.saveOrUpdate(mCartItem)){
            if (badge.isShown()) {
                badge.show();
                badge.increment(product.quantity); 
            } else {
                badge.show();
                badge.increment(product.quantity);
            }   
        }
    }
    
    /**
     * 查询购物车数量
     * */
    protected void seekCartQuantit() {
        
        new ProtoRequestTask<Integer>(new SeekCartQuantityProto(mContext)) {
            
            @Override
            public void onSuccess(Integer cartQuantity) {
                // A positive total is written to the badge and shown. Zero or less hides the badge
                // if it is visible, since toggle flips its visibility.
                if(cartQuantity>0){
                    badge.setText(cartQuantity+"");
                    badge.isShown();
                    badge.show();
                }else{
                    if (badge.isShown()) {
                        badge.toggle();
                    }
                }
            };
            
            // A session expiry during the count query gets an empty handler here, so the badge
            // keeps its reset text.
            @Override
            public void onSessionExpired(DaqianResponse daqianResponse) {}
            
        }.execute();
    }
    
    /**
     * 查询本地购物车数量
     * */
    protected void seekCartLocalQuantit() {
        // Unlike the remote count, this local total is read directly on the calling thread rather
        // than in a background task.
        int cartQuantity=CartLocalServiceImpl.getTotalQuantity(false);
        if(cartQuantity>0){
            badge.setText(cartQuantity+"");
            badge.isShown();
            badge.show();
        }else{
            if (badge.isShown()) {
                badge.toggle();
            }
        }
    }

    public void cancelLocalCollection(Product product) {
        // The row leaves the screen only when the local delete reports at least one deleted
        // record.
        if (CollectionLocalServiceImpl.delete(product.no) > 0) {
            product.hasCollect = false;
            // Removing the product from mList, the list the adapter shows, and then notifying
            // refreshes the grid without a reload.
            mList.remove(product);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.isEmpty()) {
                mFooter.setVisibility(View.GONE);
            }
        }
    }
    
    public void cancelRemoteCollection(final Product product) {
        // Mirrors the local cancel: hasCollect is cleared and the row is removed only after the
        // server reports success.
        new ProtoRequestTask<Void>(new CancelCollectPtoto(mContext, product.no)) {
            
            @Override
            public void onSuccess(Void v) {
                product.hasCollect = false;
                mList.remove(product);
                mAdapter.notifyDataSetChanged();
                
                // Once the last row is removed, the footer is hidden.
                if (mAdapter.isEmpty()) {
                    mFooter.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
    
    @Override
    protected void onStop() {
        // Clears Universal Image Loader's disk cache every time the screen stops, so product
        // images are downloaded again on the next visit.
        ImageLoader.getInstance().clearDiskCache();
        super.onStop();
    }
}
