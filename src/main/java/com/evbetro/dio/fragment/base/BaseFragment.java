/*
 * Base fragment that keeps its host as a BaseFragmentActivity and tracks a page counter starting
 * at 1. It supplies a default title and an empty load-more callback for subclasses to override.
 */
package com.evbetro.dio.fragment.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.dialog.ProgressDialog;

import me.maxwin.view.IXListViewLoadMore;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment implements  IXListViewLoadMore {

    protected static String TAG = "BaseFragment";
    protected BaseFragmentActivity mActivity;
    protected int mCurrentPage = 1;
    protected ProgressDialog mProgressDialog = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // activity.
        this.mActivity = (BaseFragmentActivity) activity;
    }

    /**
     * Fragment标题
     *
     * @return 默认为"首页"
     */
    public String getTitle() {
        return "首页";
    }

    @Override
    public void onDestroyView() {
        // Resetting here means a recreated view starts paging from page 1 again.
        mCurrentPage = 1;
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {

    }

}
