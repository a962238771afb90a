/*
 * Wraps the caller's adapter so each row is a frame holding the adapter's view over a strip of
 * menu buttons, and slides a row by translating both. At the down, onDown may claim the whole
 * gesture to close an open row. After that, onMoveOrUp is called from both onInterceptTouchEvent
 * and onTouchEvent: it chooses between a vertical scroll and a horizontal swipe once the touch
 * slop is passed, and on release snaps the row open or closed. The down's position, row and start
 * point are shared by these calls, and mOpenRow tracks the one row left open. Menus are built by
 * the creator when a row view is first made, so the creator must be set before rows are shown.
 */
package com.evbetro.dio.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose rows slide left under the finger to reveal a menu made by the menu creator; a
 * tap on a menu item reports the row and the item's index, then closes the menu. A touch
 * elsewhere closes an open menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open after the click; false, or no listener at all, closes
         * it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the swipe began, so dragging an open row continues from minus the menu
     * width.
     */
    private float mStartOffset;
    /**
     * Comes from pointToPosition, so it is INVALID_POSITION when the down lands on no row.
     */
    private int mTouchPosition;
    private MenuRow mTouchRow;
    /**
     * At most one row is tracked as open; a down anywhere except on its menu closes it.
     */
    private MenuRow mOpenRow;
    private boolean mSwiping;
    private boolean mVertical;
    /**
     * Set when a down closed the open row. The rest of that gesture is swallowed so it neither
     * scrolls nor clicks.
     */
    private boolean mEatGesture;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /** Wraps the adapter so that each row carries its menu. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row then comes back as a MenuRow, which onDown relies on to find the touched row.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down when a row is closed routes the rest of the gesture to
            // onTouchEvent, where mEatGesture keeps it from the list.
            if (onDown(ev)) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }
        // Once a swipe starts, intercepting takes the moves away from the row's children and sends
        // them to onTouchEvent.
        if (onMoveOrUp(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down reaches here when a closing down was claimed, or when no child took it.
            return mEatGesture || super.onTouchEvent(ev);
        }
        // Read before onMoveOrUp, which may start a swipe on this very event.
        boolean wasSwiping = mSwiping || mEatGesture;
        if (onMoveOrUp(ev)) {
            // Only the move that starts a swipe sends the cancel; later moves skip it because the
            // flag is already set.
            if (!wasSwiping) {
                // The list's own press or click ends here.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Returns true when the whole gesture is taken to close an open menu. */
    private boolean onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mVertical = false;
        mEatGesture = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives -1 off the rows, and getChildAt then returns null for the
        // out-of-range index, leaving no touched row.
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
        if (mOpenRow != null) {
            // The open menu spans from the row's width plus its offset to the right edge: a 1080
            // px row open by 300 has its menu from x 780.
            boolean onOpenMenu = mOpenRow == mTouchRow && mDownX >= mTouchRow.getWidth() + mTouchRow.getOffset();
            if (!onOpenMenu) {
                // Closing on the same gesture's down keeps a down on another row from also swiping
                // or clicking it.
                mOpenRow.animateTo(0);
                mOpenRow = null;
                mEatGesture = true;
                return true;
            }
        }
        return false;
    }

    /** Moves the touched row with the finger; returns true while a swipe has the gesture. */
    private boolean onMoveOrUp(MotionEvent ev) {
        int action = ev.getAction();
        if (mEatGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mEatGesture = false;
            }
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (action == MotionEvent.ACTION_MOVE) {
            // The direction is decided once per gesture: the first axis to pass the slop wins, and
            // a tie past the slop counts as vertical. Rows without a menu never swipe.
            if (!mSwiping && !mVertical && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                    mVertical = true;
                } else if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    mStartOffset = mTouchRow.getOffset();
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                }
            }
            if (mSwiping) {
                // setOffset clamps, so dragging right past closed or left past the menu's width
                // stops at the ends.
                mTouchRow.setOffset(mStartOffset + dx);
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mSwiping) {
                mSwiping = false;
                // Past half the menu width opens: with a 300 px menu, an offset of -160 opens and
                // -140 closes.
                boolean open = -mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2;
                mTouchRow.animateTo(open ? -mTouchRow.getMenuWidth() : 0);
                mOpenRow = open ? mTouchRow : null;
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchPosition);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Called from a button's click inside the row; the position is the one the row was last bound
     * to in getView.
     */
    private void onMenuItemClick(MenuRow row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.mPosition, row.mMenu, index);
        if (!keepOpen) {
            row.animateTo(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /** A row: the adapter's view over its menu, which slides in from the right. */
    private class MenuRow extends FrameLayout {
        private View mContent;
        private final LinearLayout mMenuView;
        /**
         * Built once when the row is made and kept through recycling, so each row's menu comes
         * from the creator's single call for it.
         */
        private final SwipeMenu mMenu;
        private int mPosition;
        private int mMenuWidth;
        private float mOffset;
        private ValueAnimator mAnimator;

        /**
         * Lays the menu strip on the right at its summed width, then the content over it, so the
         * content covers the strip until it moves.
         */
        MenuRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The strip's width is the sum of the item widths: items of 150 and 200 px give
                // 350.
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView, new LayoutParams(mMenuWidth, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
            setContent(content);
            setOffset(0);
        }

        View getContent() {
            return mContent;
        }

        void setContent(View content) {
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // Keeps the height the adapter's view asked for, and matches the row's width.
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Puts the new content at the current offset, which getView has already reset to 0 for
            // recycled rows.
            content.setTranslationX(mOffset);
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            return mOffset;
        }

        /** Moves the content left by -offset (0 closed, -menu width open). */
        void setOffset(float offset) {
            // Clamped to the range from minus the menu width to 0: with a 350 px menu, -400
            // becomes -350 and 20 becomes 0. The strip starts translated by 350, just past the
            // right edge, and moves in by as much as the content moves out.
            mOffset = Math.max(-mMenuWidth, Math.min(0, offset));
            mContent.setTranslationX(mOffset);
            mMenuView.setTranslationX(mMenuWidth + mOffset);
        }

        void animateTo(float offset) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Starts from the current offset and runs for a fixed 200 ms; cancelling the old
            // animation first keeps two from fighting over the offset.
            mAnimator = ValueAnimator.ofFloat(mOffset, offset);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        void closeNow() {
            // Cancels first, or a running animation would move the recycled row again after the
            // jump.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            setOffset(0);
        }
    }

    /** Hands each row of the caller's adapter over in a {@link MenuRow}. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                // A recycled row may hold another position's open state, so it is closed at once
                // and no longer counts as the open row.
                row.closeNow();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
                // The caller's adapter gets its own old view back to recycle; if it returns a new
                // view, that replaces the old one in the row.
                View content = mAdapter.getView(position, row.getContent(), parent);
                if (content != row.getContent()) {
                    row.setContent(content);
                }
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                // A new row gets a new menu from the creator, called once for each MenuRow made.
                row = new MenuRow(mAdapter.getView(position, null, parent), menu);
            }
            // Updated on every bind, since recycled rows show other positions.
            row.mPosition = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * View types come from the caller's adapter, so a MenuRow is only handed back for rows
         * whose content type matches.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
