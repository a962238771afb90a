/*
 * Shows a looping image carousel that advances by itself, with a row of dot indicators. setImgSrc
 * stores the URLs, rebuilds the dots and the pager adapter, then starts a Handler timer that moves
 * to the next page every 4 seconds. The pager reports 60 virtual pages, and each maps to an image
 * by position modulo the URL count. finishUpdate jumps silently away from the first and last
 * virtual pages, so both swiping and auto-advance wrap around. onPageSelected keeps
 * mBannerPosition and the highlighted dot in step with the visible page, and the timer reads
 * mBannerPosition to pick its next page.
 */
package com.evbetro.dio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.product.PhotoShowActicity;
import com.evbetro.dio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播图广告
 */
public class AutoScrollBanner extends FrameLayout {

    /**
     * Number of virtual pages the adapter reports, which is a loop length and not the image count.
     * With 7 images, 60 = 7 * 8 + 4, so images 0 to 3 each appear on 9 virtual pages and images 4
     * to 6 on 8.
     */
    public final int BANNER_FAKE_PAGE_SIZE = 60;
    /**
     * 广告页面的布局
     */
    private View mView;
    private ViewPager mViewPager;
    private BannerAdapter mViewPagerAdapter;
    private LinearLayout mLinearLayout;
    private ImageView[] mIndicators;

    /**
     * 保存广告的数据
     */
    private String[] mImgSrc;
    /**
     * Created in the constructor without a Looper, so the timer task runs on the thread that built
     * the view.
     */
    private Handler mHandler;

    /**
     * Virtual page index of the last selected page, set by onPageSelected; the timer advances from
     * this value.
     */
    private int mBannerPosition = 0;
    private boolean mIsUserTouched = false;
    public Context mContext;

    /**
     * 轮播定时任务
     */
    private Runnable mImageTimerTask;

    /**
     * 重写构造函数，初始化：
     * 布局、
     * 定时任务
     *
     * @param context
     * @param attrs
     */
    public AutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        mImageTimerTask = new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    // Moving from page 58 lands on 59, which finishUpdate swaps for the matching
                    // inner page. The modulo turns 59 + 1 into 0, which finishUpdate then replaces
                    // with page length.
                    mViewPager.setCurrentItem((mBannerPosition + 1) % BANNER_FAKE_PAGE_SIZE);
                    // Reposting makes the task repeat every 4 seconds. Once stopImageTimerTask has
                    // set isStop, a run does not schedule another.
                    if (!isStop) {
                        startImageTimerTask();
                    }
                }
            }
        };
        mContext = context;
//		加载布局文件
        mView = LayoutInflater.from(mContext).inflate(R.layout.widget_auto_scroll_banner, this);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_banner_content);
//		小圆点指示器
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_banner_indicator);
    }

    /**
     * 配置广告数据的方法
     * 可以像传数组，也可以传List类型的数据，将List集合转成数组
     */
    public void setImgSrc(String[] urls) {
        // Replaces the data and rebuilds the dots and the adapter, so it can be called again with
        // a new list; the timer restarts with a full 4-second delay.
        this.mImgSrc = urls;
        //初始化布局
        initView(mContext);
        //启动定时轮播
        startImageTimerTask();
    }

    public void setImgSrc(List<String> urlList, Context context) {
        // Converts the list to an array and delegates to the array version.
        setImgSrc(urlList.toArray(new String[0]));
    }

    private void initView(Context context) {
        initIndicator(context);
        initViewPager(context);
    }

    private void initIndicator(Context context) {
        // Clears dots left by an earlier setImgSrc call so they do not pile up. One dot is then
        // made per URL, with the first one highlighted to match image 0.
        mLinearLayout.removeAllViews();
        mIndicators = new ImageView[mImgSrc.length];
        for (int i = 0; i < mImgSrc.length; i++){
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.banner_dian_blur);
            }
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 5 px gap to the right of each dot, since setMargins takes pixels.
            layoutParams.setMargins(0, 0, 5, 0);
            mLinearLayout.addView(imageView, layoutParams);
            mIndicators[i] = imageView;
        }
    }

    private void initViewPager(Context context) {
        mViewPagerAdapter = new BannerAdapter(context);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The adapter also acts as the page listener, which keeps mBannerPosition and the dots
        // current.
        mViewPager.setOnPageChangeListener(mViewPagerAdapter);
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
//                记录用户是否正在触摸屏幕
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsUserTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsUserTouched = false;
                }
                // Returning false passes the event on to the ViewPager, so swipes keep working.
                return false;
            }
        });
    }

    /**
     * 设置指示点
     *
     * @param currentPosition
     */
    private void setIndicator(int currentPosition) {
        // Maps the virtual page to a dot. With 7 images, page 10 gives 10 % 7 = 3, so the fourth
        // dot is focused and every other dot is reset to blurred.
        currentPosition = currentPosition % mImgSrc.length;
        for (ImageView imageView : mIndicators) {
            imageView.setBackgroundResource(R.drawable.banner_dian_blur);
        }
        mIndicators[currentPosition].setBackgroundResource(R.drawable.banner_dian_focus);
    }

    /**
     * 开始轮播 定时器
     */

    public void startImageCycle(){
        startImageTimerTask();
    }

    /**
     * 暂停
     */
    public void pushImageCycle(){
        // Pauses auto-advance by cancelling the pending task; startImageCycle resumes it after a
        // fresh 4 seconds.
        stopImageTimerTask();
    }

    /**
     * 开始轮播定时任务
     */
    private void startImageTimerTask(){
        // Cancelling first keeps at most one pending post of the task, so repeated calls reset the
        // countdown instead of speeding up the carousel.
        stopImageTimerTask();
        isStop = false;
        mHandler.postDelayed(mImageTimerTask, 4000);
    }

    /**
     * Set to true by stopImageTimerTask and false by startImageTimerTask; the timer task checks it
     * before scheduling its next run.
     */
    private boolean isStop;
    /**
     * 停止轮播定时任务
     */
    private void stopImageTimerTask(){
        isStop = true;
        mHandler.removeCallbacks(mImageTimerTask);
    }

    class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private LayoutInflater mInflater;

        public BannerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return BANNER_FAKE_PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        /*
		 * 滑动中，其中3个路过的会放到这个方法中(non-Javadoc)
		 * @see
		 * android.support.v4.view.PagerAdapter#instantiateItem(android.view.
		 * ViewGroup, int)
		 */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 对ViewPager页号求模取出View列表中要显示的项
            position %= mImgSrc.length;
            View view = mInflater.inflate(R.layout.item_auto_scroll_banner, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            final String url = mImgSrc[position];
            // ImageLoader is the Universal Image Loader singleton, which loads the URL into the
            // view asynchronously.
            ImageLoader.getInstance().displayImage(url, imageView);
            // 重新启动轮播定时任务
            startImageTimerTask();

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens PhotoShowActicity for that page's image with a zoom transition.
                    // mContext is cast to Activity for the transition, so the banner must be built
                    // with an Activity context.
                    Intent intent = new Intent(mContext,PhotoShowActicity.class);
                    intent.putExtra("image_url",url);
                    Utils.toActivity(mContext,intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                }
            });

            // The page is inflated with attachToRoot false and added here, and destroyItem removes
            // this same view.
            container.addView(view);
            return view;
        }

        /**
         * 滑动中，从左边划到右边，左边的这个会被销毁
         * 从右边划到左边，右边的这个会被销毁
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        /*
         * 滑动结束后，会刷新两个数，具体的操作在这个方法中
		 * (non-Javadoc)
		 * @see
		 * android.support.v4.view.PagerAdapter#finishUpdate(android.view.ViewGroup
		 * )
		 */
        @Override
        public void finishUpdate(ViewGroup container) {
            // These jumps move away from the two edge pages without animation, so swiping never
            // reaches an end. Page 0 moves to page length, which shows the same image because
            // length % length is 0. Page 59 moves to page length + 59 % length, which shows the
            // same image; for example, with 7 images page 10.
            int position = mViewPager.getCurrentItem();
            if (position == 0) {
                position = mImgSrc.length;
                mViewPager.setCurrentItem(position, false);
            } else if (position == BANNER_FAKE_PAGE_SIZE - 1) {//59
                position = mImgSrc.length + (BANNER_FAKE_PAGE_SIZE - 1) % mImgSrc.length;
                mViewPager.setCurrentItem(position, false);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is the virtual page index; setIndicator reduces it modulo the image count.
            mBannerPosition = position;
            setIndicator(mBannerPosition);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
