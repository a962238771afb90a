/*
 * Shows SortModel rows that the caller has already ordered so that rows sharing a letter are
 * adjacent; the adapter itself doesn't sort. getView shows the letter header only on the row that
 * getPositionForSection reports as first for that letter, so an unordered list would scatter
 * headers.
 */
package com.evbetro.dio.view.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.model.SortModel;

import java.util.List;

/**
 * Rows of a list sorted by letter: each name, with its letter as a header over the first row of
 * that letter.
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Replaced by updateListView rather than copied, so changes the caller makes to the list show
     * up after notifyDataSetChanged.
     */
    private List<SortModel> mList;

    public SortAdapter(Context context, List<SortModel> list) {
        mContext = context;
        mList = list;
    }

    /** Shows the given rows instead. */
    public void updateListView(List<SortModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no view is recycled. A recycled row has both text views set again
            // below, since its header visibility came from another position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sortlist_row, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_sortlist_letter);
        TextView name = (TextView) convertView.findViewById(R.id.tv_sortlist_name);
        SortModel model = mList.get(position);
        // The header shows when this row is the first with its letter: for rows A, A, B, rows 0
        // and 2 show "A" and "B", and row 1 shows none.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(model.getSortLetters());
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(model.getName());
        return convertView;
    }

    /** The first letter of the row's letter group, as a char value. */
    public int getSectionForPosition(int position) {
        // charAt(0) requires a sort-letter string that isn't empty.
        return mList.get(position).getSortLetters().charAt(0);
    }

    /** The first row filed under the given letter, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            // The letter is uppercased before comparing, so a section given as the code of a
            // capital, such as 'A' = 65, also finds rows filed under "a".
            if (Character.toUpperCase(mList.get(i).getSortLetters().charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }
}
