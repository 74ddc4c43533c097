/*
 * Keeps a CardGallery's dot indicator and label in step with the selection. It then passes both
 * selection events on to the gallery's own itemSelectedListener when one is set.
 */
package com.lannelor.mobilewalletapp.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Updates the gallery's indicator and label when an item is selected and forwards the event.
 */
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final CardGallery  gallery;
    GalleryItemSelectedListener(CardGallery gallery){
        this.gallery=gallery;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id)
    {
        gallery.dotView.selectDot(position);
        Object item = parent.getItemAtPosition(position);
        // The label shows the selected item's toString, so the adapter's items must not be null.
        gallery.label.setText(item.toString());
        if (gallery.itemSelectedListener != null)
        {
            gallery.itemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        if (gallery.itemSelectedListener != null)
        {
            gallery.itemSelectedListener.onNothingSelected(parent);
        }
    }
}
