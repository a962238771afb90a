/*
 * Turns an adapter's item views into a vertical picker. rebuildItems builds a fixed window of rows
 * around currentItem, onMeasure sizes every row to the tallest child, and positionChildren shifts
 * all rows by scrollingOffset. Touch drags and Scroller animations both feed pixel deltas into
 * doScroll. doScroll moves the offset and, each time it passes half a row, switches the current
 * item and rebuilds the rows. A drag ends in a fling or in justify, and a fling always hands over
 * to justify. The scroll counts as finished only when justify has nothing left to move or
 * setCurrentItem interrupts it.
 */
package com.evbetro.dio.merchant.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.evbetro.dio.merchant.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the adapter's items stacked in rows, the current one in the middle between two
 * lines. Dragging moves the items; each time another item reaches the middle the changing
 * listeners hear of it. A drag or fling ends by settling on the nearest item, and the scrolling
 * listeners hear when such a scroll starts and when it has settled. In a cyclic wheel the last
 * item is followed by the first.
 */
public class WheelView extends ViewGroup {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds the settling animation takes.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Milliseconds between animation steps; each step reads the Scroller and applies the change
	 * since the previous step.
	 */
	private static final int FRAME_DELAY = 10;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Height of the tallest child, set by onMeasure; while it is 0 the wheel ignores touches and
	 * scroll deltas.
	 */
	private int itemHeight = 0;
	/** How far the rows are moved from their resting place; positive is down. */
	private int scrollingOffset = 0;
	/** Between onScrollingStarted and onScrollingFinished. */
	private boolean isScrollingPerformed = false;
	/** The running animation settles on an item. */
	private boolean isJustifying = false;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** Row of each child, relative to the current item. */
	private final List<Integer> childRows = new ArrayList<Integer>();
	/**
	 * Marks which children came from getEmptyItem, so rebuildItems returns them to the right
	 * recycle list.
	 */
	private final List<View> emptyChildren = new ArrayList<View>();
	/**
	 * Views left from the last build, popped from the end and offered to the adapter as
	 * convertView. Both lists are emptied when the adapter changes, so one adapter's views never
	 * reach another.
	 */
	private final List<View> recycledItems = new ArrayList<View>();
	private final List<View> recycledEmpty = new ArrayList<View>();

	private final Scroller scroller;
	/**
	 * Animation steps run on the main thread, where the child views may be moved.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Scroller position at the previous step; every run starts at 0, so the first delta is the
	 * whole position.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	/**
	 * Where the finger went down, used for the touch-slop test. lastTouchY instead advances by the
	 * whole pixels each applied drag delta moved.
	 */
	private float downY;
	private boolean isDragged;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final Paint linePaint = new Paint();

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			onScrollStep();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFB39B85);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// true drops views recycled from the previous adapter and resets the offset.
		rebuildItems(true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * On a cyclic wheel an out-of-range index wraps: with 10 items, -3 becomes 7 and 12 becomes 2.
	 * Otherwise it is ignored. Any running animation stops and the rows snap to rest.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		// When the item is already current and at rest, nothing happens and no listener is called.
		if (index == currentItem && scrollingOffset == 0) {
			return;
		}
		boolean wasScrolling = isScrollingPerformed;
		stopAnimation();
		scrollingOffset = 0;
		showItem(index);
		// The stopped animation would have reported the end of the scroll, so it is reported here.
		if (wasScrolling) {
			finishScrolling();
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// Both the number of rows built and the measured height depend on visibleItems.
		rebuildItems(false);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems(false);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Makes index the current item, or only moves the rows to the offset when it already is. */
	private void showItem(int index) {
		if (index != currentItem) {
			changeItem(index);
		} else {
			positionChildren();
			invalidate();
		}
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		// The rows are rebuilt before the listeners run, so the listeners see the new item. The
		// offset is kept, so a drag goes on smoothly.
		rebuildItems(false);
		// Iterating a copy lets a listener add listeners from inside its callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void startScrolling() {
		// Repeated calls during one scroll notify only once.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the rows by delta pixels; an item that passes the middle becomes the current one. A
	 * wheel that is not cyclic stops half a row beyond its first and last items.
	 */
	private boolean doScroll(int delta) {
		if (itemHeight == 0) {
			return false;
		}
		int count = getItemsCount();
		scrollingOffset += delta;
		// Example with itemHeight 40, so half is 20: offset 0 plus delta 50 gives 50. One pass of
		// the first loop steps to the previous item and leaves 10. Positive offsets, from dragging
		// down, bring earlier items to the middle.
		int index = currentItem;
		int half = itemHeight / 2;
		boolean stopped = false;
		while (scrollingOffset > half) {
			if (!isCyclic && index <= 0) {
				// At the first item of a non-cyclic wheel the offset is clamped, and stopped tells
				// a fling to end.
				scrollingOffset = half;
				stopped = true;
				break;
			}
			index = index - 1 < 0 ? count - 1 : index - 1;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -half) {
			if (!isCyclic && index >= count - 1) {
				scrollingOffset = -half;
				stopped = true;
				break;
			}
			index = index + 1 >= count ? 0 : index + 1;
			scrollingOffset += itemHeight;
		}
		// onChanged fires only if the index moved; otherwise the rows are just repositioned.
		showItem(index);
		return stopped;
	}

	private void startAnimation(int distance, boolean justifying) {
		startScrolling();
		// Removing the pending step keeps only one chain of steps running.
		handler.removeCallbacks(scrollStep);
		isJustifying = justifying;
		lastScrollY = 0;
		scroller.forceFinished(true);
		if (justifying) {
			scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		} else {
			// For a fling, distance is a velocity in pixels per second. The bounds leave the fling
			// practically unlimited, because doScroll enforces the wheel's own edges.
			scroller.fling(0, 0, 0, distance, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		}
		handler.postDelayed(scrollStep, FRAME_DELAY);
	}

	private void stopAnimation() {
		handler.removeCallbacks(scrollStep);
		scroller.forceFinished(true);
	}

	private void onScrollStep() {
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		// A step with no movement skips doScroll; a clamped edge reports stopped and ends the
		// fling early.
		boolean stopped = delta != 0 && doScroll(delta);
		if (more && !stopped && !scroller.isFinished()) {
			handler.postDelayed(scrollStep, FRAME_DELAY);
		} else if (!isJustifying) {
			justify();
		} else {
			// When settling is done, the rows are pinned exactly at rest and the scroll is
			// reported finished.
			scrollingOffset = 0;
			positionChildren();
			invalidate();
			finishScrolling();
		}
	}

	/** Settles on the item nearest the middle. */
	private void justify() {
		// Example: offset 15 starts an animation with distance -15, back to 0. At offset 0 only
		// the end of the scroll is reported.
		if (scrollingOffset != 0 && itemHeight > 0) {
			startAnimation(-scrollingOffset, true);
		} else {
			stopAnimation();
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touches go to other views.
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch catches a running animation. The scroll stays reported as started until
			// ACTION_UP or ACTION_CANCEL calls justify.
			stopAnimation();
			lastTouchY = event.getY();
			downY = lastTouchY;
			isDragged = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag starts only once the finger passes the slop. Its first delta is measured
			// from the down point, so the rows catch up with the whole movement.
			if (!isDragged && Math.abs(event.getY() - downY) > touchSlop) {
				isDragged = true;
				startScrolling();
			}
			if (isDragged) {
				int delta = (int) (event.getY() - lastTouchY);
				if (delta != 0) {
					// Advancing by the integer delta carries fractions forward: two moves of 0.6
					// px give no scroll on the first and 1 px on the second.
					lastTouchY += delta;
					doScroll(delta);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second. A fling needs a real drag and more than the system
			// minimum; anything less just settles.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			if (isDragged && Math.abs(velocity) > minFlingVelocity) {
				startAnimation(velocity, false);
			} else {
				justify();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.recycle();
			velocityTracker = null;
			justify();
			break;
		}
		return true;
	}

	/**
	 * Builds the rows around the current item: the visible ones and one more on each side for
	 * scrolling. Places outside a non-cyclic wheel's items get the adapter's empty item.
	 */
	private void rebuildItems(boolean adapterChanged) {
		// Current children are sorted into the recycle lists before they are removed.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			(emptyChildren.contains(child) ? recycledEmpty : recycledItems).add(child);
		}
		removeAllViews();
		childRows.clear();
		emptyChildren.clear();
		if (adapterChanged) {
			recycledItems.clear();
			recycledEmpty.clear();
			scrollingOffset = 0;
		}
		int count = getItemsCount();
		if (count > 0) {
			// Keeps the current item inside an adapter that has shrunk.
			if (currentItem >= count) {
				currentItem = count - 1;
			}
			// Example with 5 visible items: half is 3, so rows -3 to 3 give 7 views. The current
			// item sits at row 0, with one spare row past each edge for scrolling. On a non-cyclic
			// wheel at item 0, rows -3 to -1 get empty items.
			int half = visibleItems / 2 + 1;
			for (int row = -half; row <= half; row++) {
				int index = currentItem + row;
				View view;
				if (isCyclic) {
					// Example: with 10 items, row -2 of item 1 shows item 9. With fewer items than
					// rows, the same item appears more than once.
					index = ((index % count) + count) % count;
				}
				if (index >= 0 && index < count) {
					view = viewAdapter.getItem(index, take(recycledItems), this);
				} else {
					view = viewAdapter.getEmptyItem(take(recycledEmpty), this);
					if (view != null) {
						emptyChildren.add(view);
					}
				}
				// A null view takes no row. childRows is filled only alongside addView, so it
				// stays indexed like the children.
				if (view != null) {
					addView(view);
					childRows.add(row);
				}
			}
		}
		requestLayout();
		invalidate();
	}

	private static View take(List<View> views) {
		return views.isEmpty() ? null : views.remove(views.size() - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		// The first pass lets each child take its natural height, so the tallest can be found.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		itemHeight = maxHeight;
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Example: tallest child 40 px, 5 visible items, no padding: the wheel asks for 200 px.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
		int exactHeight = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		// The second pass forces every child to exactly itemHeight and the content width, so all
		// rows match.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(exactWidth, exactHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionChildren();
	}

	private void positionChildren() {
		// Top of row 0, centred in the view and shifted by the offset. With height 200, itemHeight
		// 40 and offset 0 it is 80, and row -1 starts at 40.
		int top = getHeight() / 2 - itemHeight / 2 + scrollingOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childTop = top + childRows.get(i) * itemHeight;
			child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(),
					childTop + itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after the children, so they sit on top, at row 0's resting edges;
		// they stay put while the rows move.
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			float top = getHeight() / 2f - itemHeight / 2f;
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}
}
