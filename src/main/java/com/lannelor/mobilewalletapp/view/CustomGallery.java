/*
 * Horizontal swipe gallery built on AdapterView: onLayout creates one child per adapter item,
 * records where each starts in childOffsets and places all children side by side, shifted by
 * scrollOffset. Drags move scrollOffset directly through the GestureDetector; flings, taps,
 * releases and scrollNext or scrollPrevious pick a target child from childOffsets and pass the
 * distance to CustomGalleryAnimator or CustomGallerySnapAnimator. Each layout recomputes
 * selectedPosition from the offset and tells the OnItemSelectedListener when it changes.
 * setAdapter must come before scroll or selection calls, since they index childOffsets.
 */
package com.lannelor.mobilewalletapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;

public class CustomGallery extends AdapterView<Adapter> implements GestureDetector.OnGestureListener {

    private Adapter adapter = null;

    /**
     * Index of the selected card; set by the constructor and then by onLayout from the offset, and
     * read by taps and getSelectedItem.
     */
    private int selectedPosition = 0;

    /**
     * Start offset of the first child, which is -1 after a build with items.
     */
    private int firstOffset;
    /**
     * Shift added to every child's left edge; showing child i means scrollOffset ==
     * -childOffsets[i], so it turns more negative as later cards come into view.
     */
    int scrollOffset;

    private ViewGroup.LayoutParams layoutParams = null;

    /**
     * For each child, its left edge minus one in unscrolled coordinates; sized by setAdapter and
     * filled by onLayout. Children 800 px wide give -1, 799, 1599.
     */
    private int[] childOffsets;

    /**
     * scrolling is set while a touch or drag is under way and cleared when a fling, tap, release
     * or scroll call starts; settled is only read here, in onSingleTapUp.
     */
    volatile boolean scrolling = false;
    volatile boolean settled = true;

    private Context context;
    private GestureDetector gestureDetector;

    public CustomGallery(Context context) {
        this(context, null, 0, 0);
    }

    public CustomGallery(Context context, int position) {
        this(context, null, 0, position);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * position becomes selectedPosition before any layout, and the first layout after setAdapter
     * scrolls to it; XML attributes, when given, become the layout params that onMeasure reads.
     */
    public CustomGallery(Context context, AttributeSet attrs, int defStyle, int position) {
        super(context, attrs, defStyle);
        this.context = context;
        selectedPosition = position;
        if (attrs != null) {
            layoutParams = generateLayoutParams(attrs);
        }
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Maps an unscrolled offset to the nearest child by finding the first gap whose right start is
     * at or beyond the offset and checking its midpoint. With -1, 799, 1599, offset 500 passes
     * midpoint 399 and gives 1 while 300 gives 0; offsets past the last start give the last index,
     * and zero or one child gives 0.
     */
    private int positionAtOffset(int offset) {
        int result = 0;

        if (childOffsets != null && childOffsets.length > 1) {
            for (int i = 0; i < childOffsets.length - 1; i++) {
                if (offset <= childOffsets[i + 1]) {
                    if (offset > (childOffsets[i + 1] + childOffsets[i]) / 2) {
                        result = i + 1;
                    } else {
                        result = i;
                    }
                    break;
                }
                result = childOffsets.length - 1;
            }
        }
        return result;
    }

    /**
     * Like positionAtOffset but chosen by direction: in the gap holding offset, sign -1 gives the
     * left child and 1 the right one; any other sign, or an offset past the last start, gives the
     * last index. With -1, 799, 1599 and offset 1000, sign -1 gives 1 and sign 1 gives 2.
     */
    private int findPosition(int offset, int sign) {
        int result = 0;

        if (childOffsets != null && childOffsets.length > 1) {
            for (int i = 0; i < childOffsets.length - 1; i++) {
                if (offset <= childOffsets[i + 1]) {
                    if (sign == -1) {
                        result = i;
                        break;
                    } else if (sign == 1) {
                        result = i + 1;
                        break;
                    }
                }
                result = childOffsets.length - 1;
            }
        }
        return result;
    }

    /**
     * Sizes in dp, scaled by display density into AT_MOST limits for children; while left at
     * WRAP_CONTENT, children are measured without limits.
     */
    private int fixedWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int fixedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Adds the child during layout without asking for another layout, then measures it; a spec of
     * 0 means UNSPECIFIED, so the child takes its natural size.
     */
    private void addAndMeasure(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.addViewInLayout(v, -1, lp, true);
        int widthSpec;
        int heightSpec;
        float density = context.getResources().getDisplayMetrics().density;

        if (fixedWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = 0;
        } else {
            widthSpec = (int) (fixedWidth * density) | MeasureSpec.AT_MOST;
        }

        if (fixedHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = 0;
        } else {
            heightSpec = (int) (fixedHeight * density) | MeasureSpec.AT_MOST;
        }

        v.measure(widthSpec, heightSpec);
    }

    /**
     * findPosition applied to the current -scrollOffset. Resting on child 1 of -1, 799, 1599
     * (-scrollOffset 799), sign 1 returns 1 and sign -1 returns 0, because 799 falls in the first
     * gap.
     */
    private int findNeighbor(int sign) {
        int result = 0;

        if (childOffsets != null && childOffsets.length > 1) {
            for (int i = 0; i < childOffsets.length - 1; i++) {
                if (-scrollOffset <= childOffsets[i + 1]) {
                    if (sign == -1) {
                        result = i;
                        break;
                    } else if (sign == 1) {
                        result = i + 1;
                        break;
                    }
                }
                result = childOffsets.length - 1;
            }
        }

        return result;
    }

    /**
     * Lays children left to right in adapter order starting at scrollOffset, each centred
     * vertically; it uses measured sizes, so addAndMeasure must have run first.
     */
    private void layoutChildren() {

        int offset = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View v = super.getChildAt(i);

            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            int top = (getHeight() - h) / 2;

            v.layout(scrollOffset + offset, top, offset + w + scrollOffset, top + h);
            offset += w;

        }
    }

    /**
     * Animates to the findNeighbor(1) child, 0.4 s per 1800 px; with -scrollOffset 500 over -1,
     * 799, 1599 the target is child 1, the distance -299 px and the time about 0.066 s. Any
     * exception, as with no adapter set, is swallowed and nothing moves.
     */
    public void scrollPrevious() {
        try {
            scrolling = false;
            int index = findNeighbor(1);
            float scrollAmount = ((float) -childOffsets[index] - scrollOffset);
            float duration = 0.4f * scrollAmount / -1800f;
            DecelerateInterpolator out = new DecelerateInterpolator();

            // A negative duration comes from a positive distance, and a fixed half second is used
            // instead.
            if (duration < 0) {
                out = new DecelerateInterpolator();
                duration = 0.5f;

            }
            CustomGalleryAnimator galleryAnimator = new CustomGalleryAnimator(this, scrollAmount, (long) (1000 * duration), out);
            galleryAnimator.run();
        } catch (Exception ex) {
        }
    }

    /**
     * Targets the left child of the gap at -(scrollOffset + 1800). Resting on child 2 of -1, 799,
     * 1599 (scrollOffset -1599) gives offset -201 and child 0, a 1600 px move of about 0.36 s with
     * an overshoot ending.
     */
    public void scrollNext() {
        try {
            scrolling = false;
            int index = findPosition(-(int) (scrollOffset + 1800f), -1);
            float scrollAmount = ((float) -childOffsets[index] - scrollOffset);
            float duration = 0.4f * scrollAmount / 1800f;
            BaseInterpolator out = new OvershootInterpolator(.8f);

            if (duration < 0) {
                out = new DecelerateInterpolator();
                duration = 0.5f;
            }
            CustomGalleryAnimator galleryAnimator = new CustomGalleryAnimator(this, scrollAmount, (long) (1000 * duration), out);
            galleryAnimator.run();
        } catch (Exception ex) {
        }
    }

    public synchronized Adapter getAdapter() {
        return adapter;
    }

    public synchronized Object getSelectedItem() {
        return adapter.getItem(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Child index equals adapter position, since onLayout adds one child per item in order.
     */
    public View getSelectedView() {
        return super.getChildAt(selectedPosition);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false makes the detector report DOWN as unhandled, so the switch in
        // onTouchEvent sets scrolling.
        return false;
    }

    /**
     * Flings above 3000 px/s project 0.2 * velocityX px ahead and take the child on the finger's
     * side of that point; slower ones move to a neighbour. From child 0 with velocityX -4000 the
     * projection is 800 px, the target child 1 and the time 0.4 * 800 / 800 = 0.4 s; at -2000 it
     * is the same child over 0.8 s.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scrolling = false;
        // With no adapter, or an empty one, the fling is consumed without moving.
        if (childOffsets == null || childOffsets.length == 0) {
            return true;
        }
        BaseInterpolator out;
        float scrollAmount = 0.4f * velocityX / 2f;

        int result;
        out = new OvershootInterpolator(.8f);
        if (e2.getX() - e1.getX() > 0) {
            result = -1;
        } else {
            result = 1;
        }

        if (Math.abs(velocityX) > 3000) {
            int index = findPosition(-(int) (scrollOffset + scrollAmount), result);
            float scroll = ((float) -childOffsets[index] - scrollOffset);
            float duration = 0.4f * scroll / scrollAmount;

            if (duration < 0) {
                out = new DecelerateInterpolator();
                duration = 0.5f;
            }
            CustomGalleryAnimator galleryAnimator = new CustomGalleryAnimator(this, scroll, (long) (1000 * duration), out);
            galleryAnimator.run();
        } else {
            int index = findNeighbor(result);
            float scrollAmount2 = ((float) -childOffsets[index] - scrollOffset);
            float duration = 0.4f * scrollAmount2 / scrollAmount;
            out = new DecelerateInterpolator();
            if (duration < 0) {
                out = new DecelerateInterpolator();
                duration = 0.5f;
            }
            CustomGalleryAnimator galleryAnimator = new CustomGalleryAnimator(this, scrollAmount2, (long) (1000 * duration), out);
            galleryAnimator.run();
        }
        return true;
    }

    /**
     * Set by setAdapter so that the next layout drops the old children and builds new ones from
     * the new adapter.
     */
    private boolean needsReset = false;

    /**
     * After a reset the previous selectedPosition is kept and scrolled to; otherwise selection
     * follows the offset. Children are created only when none exist, so later layouts just
     * reposition them.
     */
    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b) {

        int offset = 0;

        int persistSelection = -1;

        if (needsReset) {
            persistSelection = selectedPosition;
            super.removeAllViewsInLayout();
            needsReset = false;
        }

        if (adapter != null) {

            if (super.getChildCount() == 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, null, this);

                    addAndMeasure(v);

                    // Stored minus one, so child 0 starts at -1 and the first scrollOffset becomes
                    // 1.
                    childOffsets[i] = offset - 1;
                    offset += v.getMeasuredWidth();
                }

                if (childOffsets != null && childOffsets.length > 0) {
                    firstOffset = childOffsets[0];
                    scrollOffset = -firstOffset;
                } else {
                    firstOffset = 0;
                    scrollOffset = 0;
                }

            }

            // A kept selection beyond the new item count is dropped, and selection then follows
            // the offset, which after a build points at the first child.
            if (persistSelection != -1 && persistSelection < childOffsets.length) {
                scrollOffset = -childOffsets[persistSelection];
                selectedPosition = persistSelection;
                OnItemSelectedListener listener = getOnItemSelectedListener();
                if (listener != null) {
                    // Reported even when the position did not change, so each adapter change gives
                    // the listener one selection event.
                    listener.onItemSelected(this, getSelectedView(), selectedPosition, 0);
                }
            } else {
                int pos = positionAtOffset(-scrollOffset);
                if (pos != selectedPosition) {
                    selectedPosition = pos;
                    OnItemSelectedListener listener = getOnItemSelectedListener();
                    if (listener != null) {
                        listener.onItemSelected(this, getSelectedView(), selectedPosition, 0);
                    }
                }
            }
            layoutChildren();
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * With a wrap-content height from setLayoutParams or XML, the height is the first child's
     * laid-out height (0 before any layout) and a fill or wrap width becomes the screen width in
     * pixels; any other height uses the default measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutParams != null) {
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = layoutParams.width;
                int height = 0;
                if (getChildCount() > 0) {
                    height = getChildAt(0).getHeight();
                }
                if (width == ViewGroup.LayoutParams.FILL_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                    width = metrics.widthPixels;
                }
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * distanceX is the last position minus the current one, so subtracting it makes the cards
     * follow the finger; onLayout then updates the selection.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (getChildCount() < 1) {
            requestLayout();
        } else {
            scrolling = true;
            scrollOffset -= (int) distanceX;
            requestLayout();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Latest snap animator, stored under the gallery's lock by each tap during motion and by
     * setSelection.
     */
    volatile Runnable pendingSnap = null;

    /**
     * When settled, or with one child, a tap is a click on the selected card; otherwise it snaps
     * back to that card's start and no click is sent. A disabled gallery consumes the tap without
     * acting.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isEnabled()) {
            if (settled || super.getChildCount() == 1) {
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(this, getSelectedView(), selectedPosition, 0);
                }
                scrolling = false;

            } else {
                synchronized (this) {
                    int targetOffset = -childOffsets[selectedPosition];
                    Log.d(this.getClass().getSimpleName(), "tap up, current = " + selectedPosition + ", target = " + targetOffset);
                    CustomGallerySnapAnimator callItBack = new CustomGallerySnapAnimator(this, targetOffset);
                    scrolling = false;
                    pendingSnap = callItBack;
                    callItBack.run();
                }
            }
        }
        return true;
    }


    /**
     * Gestures the detector handles are consumed there; an unhandled release, such as the end of a
     * slow drag, snaps to the child nearest the current offset. Returning false when disabled lets
     * parents receive the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrolling = true;
                    break;
                case MotionEvent.ACTION_UP:
                    scrolling = false;
                    int position = positionAtOffset(-scrollOffset);
                    setSelection(position);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Sizes childOffsets to the item count and flags a rebuild that the requestLayout outside the
     * lock triggers; adapter must not be null.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
            childOffsets = new int[adapter.getCount()];
            needsReset = true;
        }
        requestLayout();
    }

    /**
     * Stored so onMeasure can read the width and height, which CardGallery sets when sizing the
     * gallery.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        layoutParams = params;
    }

    /**
     * pos must be a valid index once setAdapter has run; the animator is built under the lock and
     * run outside it.
     */
    @Override
    public void setSelection(int pos) {
        CustomGallerySnapAnimator callItBack;
        synchronized (this) {
            int targetOffset = -childOffsets[pos];

            callItBack = new CustomGallerySnapAnimator(this, targetOffset);
            pendingSnap = callItBack;
        }
        callItBack.run();
    }
}
