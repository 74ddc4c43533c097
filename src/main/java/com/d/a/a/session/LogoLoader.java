/*
 * Downloads an image from a URL into a byte array and decodes it into a Bitmap on demand. As a
 * Runnable it can run download on a background thread; getLogo decodes the stored bytes the first
 * time it is called after loading ends, and returns null before that or when loading failed.
 */
package com.d.a.a.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class LogoLoader implements Runnable {

    /*----- Private Members: */

    private String url;
    private byte[] data;
    private Bitmap logo;
    private boolean loaded;

    private final Logger log = Logs.getLogger(LogoLoader.class);


    /*----- Public Methods: */

    public LogoLoader(String url) {
        this.url = url;
        this.loaded = false;
        this.logo = null;
        this.data = null;
    }

    /**
     * @return Returns the logo.
     */
    public final Bitmap getLogo() {
        // A failed download sets loaded but leaves data null, so data.length throws inside the try
        // and the catch yields a null logo.
        if (logo == null && loaded) {
            try {
                logo = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                logo = null;
            }
        }
        return logo;
    }

    /**
     * Fetch the logo content specified by the url
     */
    public final void download() {
        URLConnection urlConn = null;
        DataInputStream inStream = null;
        try {
            URL theUrl = new URL(url);
            urlConn = theUrl.openConnection();
            inStream = new DataInputStream(urlConn.getInputStream());
            int logoSize = urlConn.getContentLength();
            log.debug("logo size:" + logoSize);

            // When the server reports no content length (-1), nothing is read and data stays null,
            // yet loaded is still set below.
            if (logoSize != -1) {

                data = new byte[logoSize];

                inStream.readFully(data);
            }
            loaded = true;
        } catch (Exception ex) {
            data = null;
            logo = null;
            // loaded is set on failure too, so getLogo stops waiting and returns null.
            loaded = true;
            log.info("Exception during logo loading: ", ex);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
            // Only HTTP connections have a disconnect call; other URL schemes are just closed
            // through the stream.
            if (urlConn instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConn).disconnect();
            }
        }
    }

    @Override
    public void run() {
        download();
    }
}
