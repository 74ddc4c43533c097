package com.lannelor.mobilewalletapp.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Scrolls the gallery to the card whose dot was clicked.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final CardGallery gallery;

    GalleryItemClickListener(CardGallery cardgallery) {
        gallery = cardgallery;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (gallery.isEnabled())
            CardGallery.gallery.setSelection(i);
    }
}
