package com.lannelor.mobilewalletapp.e.carddata;

/**
 * One element drawn over a card face: its kind and bytes as in CardFlags (1 = RGB colour, 2 = encoded image,
 * 3 = image URL, 4 = drawable name), placed by percentages of the card's width and height.
 */
public class CardElement extends CardFlags {

    protected float leftPercent;
    protected float bottomPercent;
    protected float widthPercent;

    public byte getType() {
        return getFlag();
    }

    public byte[] getData() {
        return getBytes();
    }

    public float getLeftPercent() {
        return leftPercent;
    }

    public float getBottomPercent() {
        return bottomPercent;
    }

    public float getWidthPercent() {
        return widthPercent;
    }
}
