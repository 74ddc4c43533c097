/*
 * Vertical layout holding a CustomGallery of cards, a text label under it and a dot row whose taps
 * scroll the gallery. The last built instance and its gallery sit in static fields, which
 * GalleryItemClickListener uses to scroll. setAdapter fills gallery and dots together, and
 * setSelectedItemPosition rebuilds the gallery so that it starts on a given card.
 */
package com.lannelor.mobilewalletapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Linear layout that holds the card gallery and its label.
 */
public class CardGallery extends LinearLayout {

    /**
     * Set by each constructor call, so it refers to the most recently built CardGallery.
     */
    public static CardGallery instance;

    public static CardGallery getInstance() {
        return instance;
    }

    private Context context;
    private int selectedPosition = 0;
    private boolean labelDisabled = false;
    AdapterView.OnItemSelectedListener itemSelectedListener = null;
    /**
     * Static and replaced by each init, so it refers to the gallery made by the latest init of any
     * instance.
     */
    public static CustomGallery gallery;
    CardDotView dotView;
    TextView label;

    public CardGallery(Context context) {
        this(context, null);
    }

    public CardGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        init(context);
    }

    /**
     * Also run again by setSelectedItemPosition, so it first removes all children and builds a new
     * gallery, dot row and label; the gallery starts at selectedPosition.
     */
    private void init(Context context) {
        this.context = context;
        super.removeAllViews();
        super.setOrientation(LinearLayout.VERTICAL);
        super.setGravity(Gravity.LEFT);

        gallery = new CustomGallery(this.context, selectedPosition);
        dotView = new CardDotView(this.context);
        label = new TextView(context);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, 0, 0, 10);
        gallery.setLayoutParams(layoutParam);
        label.setTextSize(16f);
        label.setGravity(Gravity.LEFT);
        dotView.setDotNumber(1);
        dotView.setOnItemClickListener(new GalleryItemClickListener(this));
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
        this.addView(gallery);
        this.addView(label);

        LinearLayout.LayoutParams dotviewParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        dotviewParams.setMargins(0, 10, 0, 0);
        dotView.setLayoutParams(dotviewParams);
    }

    public void scrollPrevious() {
        gallery.scrollPrevious();
    }

    public void setGalleryDimensions(int containerWidth, int containerHeight) {

        // For containerWidth 900: 900 / 0.9 = 1000, minus 900 gives 100, so the gallery becomes
        // 800 px wide and containerHeight tall.
        int galleryWidth = (int) ((containerWidth / 0.9f) - containerWidth);

        gallery.setLayoutParams(new LinearLayout.LayoutParams(containerWidth - galleryWidth, containerHeight));
    }

    public void scrollNext() {
        gallery.scrollNext();
    }

    public Adapter getAdapter() {
        return gallery.getAdapter();
    }

    public Object getSelectedItem() {
        return gallery.getSelectedItem();
    }

    public int getSelectedItemPosition() {
        return gallery.getSelectedItemPosition();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        // The current position is kept for the dots when the new adapter still has it, else the
        // first dot is lit; the label shows item 0's text.
        int sItem = getSelectedItemPosition();
        if (sItem >= adapter.getCount())
            sItem = 0;
        gallery.setAdapter(adapter);
        dotView.populate(adapter.getCount(), sItem);
        if (adapter.getItem(0) != null) {
            label.setText(adapter.getItem(0).toString());
        }
        // The label is removed only here, so setDisableCardLabel(true) takes effect at the next
        // setAdapter call.
        if (labelDisabled) {
            this.removeView(label);
        }
    }

    public void setCardLabel(String label) {
        this.label.setText(label);
    }

    public void setDisableCardLabel(boolean disable) {
        this.labelDisabled = disable;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        gallery.setEnabled(enable);
        dotView.setEnabled(enable);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        gallery.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Only stored; gallery selection events go to the GalleryItemSelectedListener that init
     * installs.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        itemSelectedListener = onItemSelectedListener;
    }

    /**
     * A new start card is chosen by building a new gallery, since CustomGallery takes its start
     * position at construction; the old gallery's size, click listener and adapter are then copied
     * over.
     */
    public void setSelectedItemPosition(int i) {
        selectedPosition = i;
        CustomGallery previous = gallery;
        init(this.context);
        // the new gallery, made to start at the position, keeps the cards, size and click listener of the old one
        gallery.setLayoutParams(previous.getLayoutParams());
        gallery.setOnItemClickListener(previous.getOnItemClickListener());
        if (previous.getAdapter() != null) {
            setAdapter((SpinnerAdapter) previous.getAdapter());
        }
    }

    /**
     * Full parent width with a fixed pixel height, replacing any size set by setGalleryDimensions.
     */
    public void setSizeCardGallery(int height) {
        gallery.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                height));
    }
}
