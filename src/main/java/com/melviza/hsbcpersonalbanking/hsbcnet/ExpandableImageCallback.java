/*
 * Receives icon bitmaps fetched for the expandable menu. Each one is cached softly in the
 * adapter's image cache under its URL key, then set on whichever list view still carries that key
 * as its tag.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.KeyedBitmapCallback;

import java.lang.ref.SoftReference;

class ExpandableImageCallback
	implements KeyedBitmapCallback
{
	final ExpandableMenuAdapter adapter;
	
	ExpandableImageCallback(ExpandableMenuAdapter inputAdapter){
		this.adapter=inputAdapter;
	}

  @Override
  public void onBitmapLoaded(Bitmap b)
  {
  }

  @Override
  public void onBitmapLoadedForKey(Bitmap b, String key)
  {
    this.adapter.imageCache.put(key, new SoftReference(b));
    ImageView localView = (ImageView)this.adapter.expandableList.findViewWithTag(key);
    if (localView != null)
      localView.setImageBitmap(b);
  }
}
