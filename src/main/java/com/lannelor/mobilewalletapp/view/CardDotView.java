/*
 * Row of dot images, one per card, where the selected dot's TransitionDrawable is run to its
 * second state. Tapping a dot, or dragging a finger across the row, reports that dot's index to
 * the OnItemClickListener, which CardGallery uses to scroll its gallery. populate rebuilds the
 * dots and selectDot moves the highlight.
 */
package com.lannelor.mobilewalletapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannelor.mobilewalletapp.DrawableResources;

public class CardDotView extends LinearLayout {

    private Context context;
    /**
     * Index of the highlighted dot, or -1 when none is.
     */
    int selectedIndex = -1;

    AdapterView.OnItemClickListener itemClickListener = null;

    public CardDotView(Context context) {
        this(context, null);
    }

    public CardDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, 10, 0, 10);
        this.context = context;
    }

    public void populate(int cards, int currentCard) {
        removeAllViews();
        selectedView = null;
        selectedIndex = -1;
        for (int i = cards; i > 0; i--) {
            View v = new ImageView(context);
            v.setBackgroundResource(DrawableResources.dot_transition);
            // Dots are added with i counting down, so a dot's child index is cards - i and the lit
            // dot is child currentCard; for 4 cards and currentCard 1, i = 3 matches and child 1
            // lights up.
            if (i == cards - currentCard) {
                ((TransitionDrawable) v.getBackground()).startTransition(0);
                selectedIndex = cards - i;
            }
            v.setOnClickListener(new DotClickListener(this));
            addView(v);
        }
    }

    public boolean selectDot(int index) {
        boolean result = false;
        try {
            View v = super.getChildAt(index);
            // Re-selecting the lit dot changes nothing; lighting a dot when none is lit is
            // instant, while moving from another dot runs both transitions over 400 ms.
            if (selectedIndex != index) {
                if (selectedIndex == -1) {
                    ((TransitionDrawable) v.getBackground()).startTransition(0);
                } else {
                    ((TransitionDrawable) v.getBackground()).startTransition(400);
                    ((TransitionDrawable) super.getChildAt(selectedIndex).getBackground()).reverseTransition(400);
                }
                this.selectedIndex = index;
            }
            result = true;
        } catch (IndexOutOfBoundsException e) {
        }
        return result;
    }

    /**
     * Last dot reported during a drag, so each dot is reported once as the finger passes over it;
     * populate clears it.
     */
    private View selectedView = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (itemClickListener != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            Rect rect = new Rect();
            for (int i = 0; i < super.getChildCount(); i++) {
                View v = super.getChildAt(i);
                v.getHitRect(rect);
                // Only the touch's x is tested, because the rect's own centre y is used as the y
                // coordinate.
                if (rect.contains((int) ev.getX(), rect.centerY())) {
                    if (selectedView != v) {
                        itemClickListener.onItemClick(null, v, i, 0);
                        selectedView = v;
                    }
                    break;
                }
            }
        }
        // The drag is only watched; the default result decides whether the touch is intercepted.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Rebuilds the row with number dots and the first one lit.
     */
    public void setDotNumber(int number) {
        populate(number, 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }
}
