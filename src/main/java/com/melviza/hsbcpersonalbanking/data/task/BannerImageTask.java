/*
 * Downloads one image on a background thread and decodes it into a Bitmap. The AsyncTask entry
 * point passes the String arguments to downloadBitmapInBackground, which uses only the first one
 * as the URL. downloadBitmap then fetches the bytes through a Caption built on the stored context
 * and decodes them.
 */
package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.IoUtils;

import java.io.ByteArrayOutputStream;

public class BannerImageTask extends CallbackTask {
	
	private static final Logger log = new ClassLogger(BannerImageTask.class);
	private Context context;

	public BannerImageTask(final Context context, ActivityCallback taskOwner, int ref) {
		super(taskOwner, ref);
		if (context == null) {
			throw new IllegalArgumentException("owner must not be null");
		}
		this.context = context;
	}
	
	/**
	 * Returns null when no bytes arrive or BitmapFactory cannot decode them. Any exception also
	 * gives null, is logged and sets status 1.
	 */
	private Bitmap downloadBitmap(String imgUrl) {
		ByteArrayOutputStream bos = null;
		Bitmap bitmap = null;
		Caption caption = new Caption(context);
		try {
			bos = caption.downloadBytes(imgUrl, null);
			if(bos != null){
				byte[] data = bos.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				bos.close();
			}
		} catch (Exception e) {
				log.error("Download image failed",e);
				setStatus(1);
		} finally {
			IoUtils.closeQuietly(bos);
		}
		return bitmap;
		
	}

	protected Bitmap downloadBitmapInBackground(String... args) {
		String imgUrl = args[0];
		return downloadBitmap(imgUrl);
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return downloadBitmapInBackground((String[])arg0);
	}
	
}
