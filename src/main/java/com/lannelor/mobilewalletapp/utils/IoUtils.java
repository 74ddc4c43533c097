/*
 * Closes a stream without throwing. Null is ignored, a Flushable is flushed first, and
 * IOExceptions from flush or close are logged with their message instead of being propagated.
 */
package com.lannelor.mobilewalletapp.utils;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import org.slf4j.Logger;
import com.brivarex.nfc.log.LevelLogger;

public class IoUtils {
    protected static final Logger LOG = new LevelLogger(IoUtils.class);
    
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                if (closeable instanceof Flushable) {
                    ((Flushable) closeable).flush();
                }
            } catch (IOException e) {
                LOG.error("IO stream flush erorr:{}",e.getMessage());
            }
            // Close runs even when the flush failed, because the two try blocks are separate.
            try {
                closeable.close();
            } catch (IOException e) {
                LOG.error("IO stream close erorr:{}",e.getMessage());
            }
        }
    }

}
