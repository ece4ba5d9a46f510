/*
 * Adds swipe-to-dismiss to a ListView. Once enableSwipeToDismiss is called, both
 * onInterceptTouchEvent and onTouchEvent pass events to trackSwipe. trackSwipe records the touched
 * row on down and claims the gesture when horizontal movement passes the touch slop and exceeds
 * vertical movement. On release it decides whether the row went far enough to be dismissed. Each
 * new dismissal's Undoable replaces the last one, and the popup is closed when the view leaves its
 * window.
 */
package org.garvotra.trains.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.garvotra.trains.R;

/**
 * A ListView whose rows can be swiped sideways to dismiss them. The dismissed row's position in the
 * adapter goes to the OnDismissCallback, and the Undoable it returns is offered in an undo popup.
 */
public class EnhancedListView extends ListView {

    public enum UndoStyle {
        /**
         * One popup that offers to undo the last dismissal only.
         */
        SINGLE_POPUP
    }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public interface Undoable {
        void undo();
    }

    /**
     * Minimum travel in pixels before a move counts as a swipe, scaled for the screen density by
     * ViewConfiguration.
     */
    private final int mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private UndoStyle mUndoStyle = UndoStyle.SINGLE_POPUP;
    private OnDismissCallback mDismissCallback;
    /**
     * While false, both touch methods pass straight to ListView.
     */
    private boolean mSwipeEnabled;

    private View mSwipeView;
    /**
     * A list position that includes header rows; the header count is subtracted only when the
     * callback is called.
     */
    private int mSwipePosition;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    private PopupWindow mUndoPopup;
    /**
     * The undo for the latest dismissal only; it is cleared after use so that a second tap cannot
     * undo twice.
     */
    private Undoable mUndoable;

    public EnhancedListView(Context context) {
        super(context);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUndoStyle(UndoStyle undoStyle) {
        mUndoStyle = undoStyle;
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    public void enableSwipeToDismiss() {
        mSwipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taken from the rows' own buttons once the finger moves sideways.
        return (mSwipeEnabled && trackSwipe(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwipeEnabled && trackSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the touched row with the finger; gives true while a sideways swipe is under way.
     */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mSwipeView = null;
                // pointToPosition gives INVALID_POSITION (-1) outside any row, so adapterPosition
                // is negative and no row is tracked.
                mSwipePosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                int adapterPosition = mSwipePosition - getHeaderViewsCount();
                // Only adapter rows can be swiped. For example, with 1 header, 5 items and 1
                // footer getCount is 7, so adapterPosition must be 0 to 4.
                if (adapterPosition >= 0 && adapterPosition < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                    // Children exist only for visible rows, so the child index is the list
                    // position minus the first visible one.
                    mSwipeView = getChildAt(mSwipePosition - getFirstVisiblePosition());
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                }
                // Down is never claimed, so taps and scrolls start as usual.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mSwipeView == null) {
                    return false;
                }
                float deltaX = ev.getX() - mDownX;
                // Mostly sideways movement past the slop starts a swipe. With a slop of 16, a move
                // of 20 px across and 5 px down qualifies, but 20 across and 30 down does not.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // Keeps parent views from taking the gesture once it is a swipe.
                    requestDisallowInterceptTouchEvent(true);
                    // The list stops treating the touch as a tap or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mSwipeView.setTranslationX(deltaX);
                    // The row fades with distance: at a third of its width alpha is about 0.67,
                    // and it reaches 0 at the full width.
                    mSwipeView.setAlpha(1 - Math.min(1, Math.abs(deltaX) / mSwipeView.getWidth()));
                }
                // Returning true consumes the event, so the list neither scrolls nor clicks while
                // a swipe is under way.
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mSwipeView = null;
                    return false;
                }
                // Only a lift past a third of the row width dismisses; on a 900 px row the finger
                // must end more than 300 px from where it went down. A cancel never dismisses.
                boolean dismiss = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(ev.getX() - mDownX) > mSwipeView.getWidth() / 3f;
                // The row view is put back in place whether or not it is dismissed.
                mSwipeView.setTranslationX(0);
                mSwipeView.setAlpha(1);
                mSwipeView = null;
                mSwiping = false;
                if (dismiss && mDismissCallback != null) {
                    // The callback gets an adapter index: list position 3 with one header gives 2.
                    showUndo(mDismissCallback.onDismiss(this, mSwipePosition - getHeaderViewsCount()));
                }
                // The end of a swipe is consumed even when the row is not dismissed.
                return true;
            default:
                return mSwiping;
        }
    }

    /**
     * A new dismissal replaces the undo offered for the one before.
     */
    private void showUndo(Undoable undoable) {
        if (mUndoPopup != null) {
            mUndoPopup.dismiss();
        }
        mUndoable = undoable;
        // A null Undoable still closes the old popup and clears the pending undo, but shows
        // nothing.
        if (undoable == null) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(R.layout.view_undo_popup, null);
        mUndoPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.findViewById(R.id.undo_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUndoPopup.dismiss();
                if (mUndoable != null) {
                    mUndoable.undo();
                    mUndoable = null;
                }
            }
        });
        // Anchored to this view's window at the bottom centre, with no offset.
        mUndoPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is closed together with the list so that it does not outlive the list's
        // window.
        if (mUndoPopup != null) {
            mUndoPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
