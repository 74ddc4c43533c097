/*
 * Keeps downloaded images as app-private files named by the SHA-1 hex of their URI. loadBitmap
 * decodes the cached file if there is one. Otherwise it runs a DownloadTask on the thread pool,
 * blocks until the task finishes, and decodes the file the task wrote through saveFile. Failures
 * end in a null bitmap.
 */
package com.lannelor.mobilewalletapp.impl.android.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannelor.mobilewalletapp.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageCache {

	private Context context;
	private ExecutorService executor;

	public ImageCache(Context context) {
		this.context = context;
		// A cached pool creates threads on demand and reuses idle ones, so downloads for several
		// misses can run in parallel.
		executor = Executors.newCachedThreadPool();
	}

	public Bitmap loadBitmap(URI intent) {
		Bitmap bitmap = null;
		String id = intent.toString();
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(id.getBytes("UTF-8"), 0, id.length());
			byte[] sha1hash = digest.digest();

			// the cache file name is the lower-case hex SHA-1 of the URI
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < sha1hash.length; i++) {
				for (int j = 1; j >= 0; j--) {
					// The high nibble comes first (j = 1, then j = 0). Masking with 0xf removes
					// the sign extension of the byte, so 0xF0 (-16) gives 'f' then '0', and the 20
					// digest bytes give a 40-character name.
					int hex = (sha1hash[i] >>> (j * 4)) & 0xf;
					if (hex >= 0 && hex <= 9) {
						hexString.append((char) (hex + '0'));
					} else {
						hexString.append((char) (hex - 10 + 'a'));
					}
				}
			}

			id = hexString.toString();
			bitmap = decodeCachedBitmap(id);
			if (bitmap == null) {
				DownloadTask task = new DownloadTask(this, intent, id);

				Boolean flag = false;
				Future<Boolean> result = executor.submit(task);
				try {
					// The calling thread blocks here until the download ends. An interrupt or a
					// task exception leaves flag false, and the method returns null.
					flag = result.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				if (flag == true) {
					bitmap = decodeCachedBitmap(id);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void saveFile(String id, byte[] bytes) {
		try {
			FileOutputStream fos = context.openFileOutput(id, Context.MODE_PRIVATE);
			try {
				fos.write(bytes);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write deletes the partial file, so decodeCachedBitmap won't read a
				// truncated image.
				context.deleteFile(id);
			} finally {
				IoUtils.closeQuietly(fos);
			}
		} catch (FileNotFoundException e) {
		}
	}

	public byte[] readFile(String id) {
		byte[] bytes = null;
		try {
			FileInputStream fis = context.openFileInput(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int count = 0;
			try {
				while ((count = fis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				bytes = out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(fis);
			}
		} catch (FileNotFoundException e) {
		} catch (IllegalArgumentException e) {
		}
		// A missing file, a name rejected by openFileInput, or an IOException during the read all
		// return null.
		return bytes;
	}

	public Bitmap decodeCachedBitmap(String id) {
		byte[] bytes = readFile(id);
		// decodeByteArray gives null for bytes it can't decode, so callers see the same null as
		// for a cache miss.
		return bytes == null ? null : BitmapFactory
				.decodeByteArray(bytes, 0, bytes.length);
	}
}
