/*
 * A banner that lays a row of dots over a ViewPager of promotion images. setImageResources
 * replaces the list, rebuilds the dots and the adapter, and starts a timer on a Handler. Each tick
 * moves to the next page, wrapping to the first. Every page selection, whether by timer or by
 * swipe, highlights its dot and restarts the 4-second wait, and the timer is stopped when the view
 * leaves the window.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbetro.dio.R;
import com.evbetro.dio.net.proto.QueryDvertisementPtoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotion banner: pages through the promotions' images every 4 seconds, with a dot per image;
 * a tap on an image reports its position in the list given.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }

    private static final long CYCLE_DELAY = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicators;
    /**
     * Bound to the looper of the thread that builds the view, so ticks run on that thread.
     */
    private final Handler mHandler = new Handler();
    private List<QueryDvertisementPtoto.Promotion> mList = new ArrayList<QueryDvertisementPtoto.Promotion>();
    private ImageCycleViewListener mListener;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With one image or none there is nothing to cycle. With 3 images on page 2, (2+1)%3
            // wraps back to page 0.
            if (mList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size());
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicators = new LinearLayout(context);
        mIndicators.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mIndicators.setPadding(pad, pad, pad, pad);
        addView(mIndicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
                // Restarting here lets a manual swipe reset the countdown. It also makes each
                // timer tick schedule the next one.
                startCycle();
            }
        });
    }

    public void setImageResources(List<QueryDvertisementPtoto.Promotion> list, ImageCycleViewListener listener) {
        // The given list is kept by reference and read directly by the adapter.
        mList = list == null ? new ArrayList<QueryDvertisementPtoto.Promotion>() : list;
        mListener = listener;
        mIndicators.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The 5 px right margin between dots is in pixels, not dp.
            lp.setMargins(0, 0, 5, 0);
            mIndicators.addView(dot, lp);
        }
        mViewPager.setAdapter(new CycleAdapter());
        showIndicator(0);
        startCycle();
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            ((ImageView) mIndicators.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
        }
    }

    private void startCycle() {
        // Removing first keeps at most one tick pending, however often this is called.
        mHandler.removeCallbacks(mCycleTask);
        if (mList.size() > 1) {
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the handler does not keep firing for a detached view.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Universal Image Loader fills the page from the promotion's imgUrl.
            ImageLoader.getInstance().displayImage(mList.get(position).imgUrl, imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is fixed per page and is the index into the list given to
                        // setImageResources.
                        mListener.onImageClick(position, imageView);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built fresh in instantiateItem and removed here, so none are reused.
            container.removeView((View) object);
        }
    }
}
