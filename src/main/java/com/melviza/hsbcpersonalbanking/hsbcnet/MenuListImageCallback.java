/*
 * Delivers loaded icons for the flat menu list. Each bitmap is cached softly under its URL key,
 * then set on the list view whose tag equals that key, if one is still shown.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.KeyedBitmapCallback;

import java.lang.ref.SoftReference;

class MenuListImageCallback
	implements KeyedBitmapCallback
{
	final MenuListAdapter adapter;
	
	MenuListImageCallback(MenuListAdapter inputAdapter){
		this.adapter=inputAdapter;
	}

  @Override
  public void onBitmapLoaded(Bitmap b)
  {
  }

  @Override
  public void onBitmapLoadedForKey(Bitmap b, String key)
  {
    adapter.imageCache.put(key, new SoftReference(b));
    ImageView localView = (ImageView)this.adapter.listView.findViewWithTag(key);
    if (localView != null)
      localView.setImageBitmap(b);
  }
}
