/*
 * Takes the same first-time screenshot as BlurScreenTask into blur.png but does no blurring, so
 * only a later BlurScreenTask run turns it into the blured.png background. When blur.png already
 * exists, nothing is written.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

 class CaptureScreenTask implements Runnable {

	final BalancePeekView balancePeekView;

	CaptureScreenTask(BalancePeekView balancePeekView) {
		this.balancePeekView = balancePeekView;
	}

	@Override
	public void run() {
		try{
			FileOutputStream fos;
			if(!(balancePeekView.getContext()).getFileStreamPath("blur.png").exists()){
				
					fos = balancePeekView.context.openFileOutput("blur.png",
							Context.MODE_PRIVATE);
					try {
					ViewGroup view = (ViewGroup) ((Activity) balancePeekView.context).findViewById(android.R.id.content);
					View rootView = view.getChildAt(0);
					rootView.setDrawingCacheEnabled(true);
					// The bitmap is copied before the cache is disabled, since disabling the cache
					// releases its bitmap.
					Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache(true));
					rootView.setDrawingCacheEnabled(false);
					bm.compress(Bitmap.CompressFormat.PNG, 30, fos);
					} finally {
					fos.close();
					}
            }
			
		}catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
	}
}
