/*
 * Subclasses supply only convert. getView gets a recycled or new row holder, binds the item at
 * that position to it, and returns the holder's view. The list is held by reference, so changes
 * made to it elsewhere appear after the next notifyDataSetChanged, while the editing methods here
 * notify at once.
 */
package com.evbetro.dio.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list held by reference: each row is the item layout bound by {@link #convert}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem, addData, clear and remove still need a
        // non-null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item across edits.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Appends the rows to the held list. */
    public void addData(List<T> datas) {
        // A null batch adds nothing but still refreshes the views.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Holds the given list from now on (it may be the list already held). */
    public void replaceData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }
}
