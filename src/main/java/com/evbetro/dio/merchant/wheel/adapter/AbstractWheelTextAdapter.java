/*
 * Supplies text rows to the wheel. getItem builds a view or reuses convertView, then fills its
 * TextView with the subclass's getItemText, the chosen size and a colour. getEmptyItem supplies
 * the filler rows. Every new text view is also kept in textViews.
 */
package com.evbetro.dio.merchant.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetro.dio.R;

import java.util.ArrayList;

/**
 * Wheel adapter whose items show a text. The item view is inflated from itemResource (the text
 * goes into the TextView itemTextResource, or the root when that is 0), or is a plain TextView
 * when itemResource is TEXT_VIEW_ITEM_RESOURCE. An empty-item resource of 0 gives no view for
 * the wheel's empty places, -1 a blank TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	/**
	 * Stays 0 unless set, so by default getEmptyItem returns null and the wheel builds no rows in
	 * its empty places.
	 */
	protected int emptyItemResource;
	/** The item that starts in the selected colour. */
	private int currentItem;
	/** Text size in sp; 0 keeps the size the item layout gives. */
	private int textSize;
	/** Every item TextView this adapter has built, for callers that recolour the selection. */
	private final ArrayList<View> textViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context) {
		// A currentItem of -1 matches no index, so every item gets the unselected colour.
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0, -1);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
	}

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setEmptyItemResource(int emptyItemResource) {
		this.emptyItemResource = emptyItemResource;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public ArrayList<View> getTextViews() {
		return textViews;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Only newly built views go into textViews, so a reused view is never listed twice.
		boolean created = convertView == null;
		if (created) {
			convertView = newView(itemResource, parent);
		}
		TextView textView = findTextView(convertView);
		if (textView != null) {
			if (created) {
				textViews.add(textView);
			}
			CharSequence text = getItemText(index);
			// A null text clears the view, so a reused view keeps no old text.
			textView.setText(text == null ? "" : text);
			if (textSize > 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			// The colour depends on the currentItem given at construction, not on the wheel's
			// current item.
			textView.setTextColor(context.getResources().getColor(
					index == currentItem ? R.color.brown : R.color.brown_weight));
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(emptyItemResource, parent);
		}
		return convertView;
	}

	/** The items do not change once the adapter is made, so an observer has nothing to hear. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private View newView(int resource, ViewGroup parent) {
		// A resource of 0 gives no view at all.
		if (resource == 0) {
			return null;
		}
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			// Vertical padding of 8 dp, converted to pixels.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
			return textView;
		}
		// Passing the parent without attaching gives the view the parent's layout params; the
		// wheel adds the view itself.
		return inflater.inflate(resource, parent, false);
	}

	private TextView findTextView(View view) {
		if (itemTextResource == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		// Returns null when the id is not in the layout; getItem then returns the view without
		// setting any text.
		return (TextView) view.findViewById(itemTextResource);
	}
}
