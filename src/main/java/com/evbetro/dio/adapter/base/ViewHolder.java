/*
 * Inflates a row once and tags its view with the holder. When a row is recycled, the holder is
 * taken back from the tag instead of inflating again. Child views are found by id on first use and
 * then cached, so later binds skip findViewById. The setters return the holder so a convert method
 * can chain them.
 */
package com.evbetro.dio.adapter.base;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.dio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Row holder of {@link CommonAdapter}: caches the row's views and knows the position it shows.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is how get recognises a recycled view as one of its own rows.
        mConvertView.setTag(this);
        mPosition = position;
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
            int position) {
        // A reused holder keeps the layout it was first inflated with, since layoutId is used only
        // when a new row is inflated. A recycled view without a holder tag is not reused.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // One holder moves between positions as the list scrolls, so its position is updated on
        // every reuse.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setHTMLText(int viewId, String html) {
        TextView view = getView(viewId);
        // A null html is shown as empty text instead of being passed to Html.fromHtml.
        view.setText(html == null ? "" : Html.fromHtml(html));
        return this;
    }

    /** Text struck through, e.g. an old price. */
    public ViewHolder setStrikeText(int viewId, String text) {
        Utils.setStrikeText((TextView) getView(viewId), text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(url, view);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }
}
