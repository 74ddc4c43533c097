/*
 * Captures the activity's current content and stores it as a low-quality PNG in app-private
 * storage. It then reads the capture back at quarter size, blurs it and saves the result under
 * blured.png, the name setBlurBackground loads. The raw capture is made only when none exists yet,
 * so later runs reuse the first screenshot, while the blur step runs on every call.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BitmapBlur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class BlurScreenTask implements Runnable {

	final BalancePeekView balancePeekView;

	BlurScreenTask(BalancePeekView balancePeekView) {
		this.balancePeekView = balancePeekView;
	}

	@Override
	public void run() {
		
		try {
			FileOutputStream fos;
			// Skipping the capture when the file exists means the background keeps showing the
			// screen as it was at first capture until blur.png is removed.
			if (!(balancePeekView.getContext())
					.getFileStreamPath("blur.png").exists()) {

				fos = balancePeekView.context.openFileOutput(
						"blur.png", Context.MODE_PRIVATE);
				try {
				ViewGroup view = (ViewGroup) ((Activity) balancePeekView.context)
						.findViewById(android.R.id.content);
				View rootView = view.getChildAt(0);
				rootView.setDrawingCacheEnabled(true);
				// The bitmap is copied out of the drawing cache because disabling the cache on the
				// next line releases the cache bitmap.
				Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache(true));
				rootView.setDrawingCacheEnabled(false);
				bm.compress(Bitmap.CompressFormat.PNG, 30, fos);
				bm.recycle();
				} finally {
					fos.close();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			File blurredImage = balancePeekView.context
					.getFileStreamPath("blured.png");
			// If the capture above failed, this open throws FileNotFoundException, which skips the
			// blur and leaves no new blured.png.
			FileInputStream fis = balancePeekView.context
					.openFileInput("blur.png");
			try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
			Bitmap bitmap1 = BitmapBlur
					.blurBitmap(balancePeekView.context, bitmap,
							23);

			// Save the blurred image
			BalancePeekView.saveBitmapToFile(bitmap1, blurredImage);
			bitmap.recycle();
			bitmap1.recycle();
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
