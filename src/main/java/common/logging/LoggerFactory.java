package common.logging;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/** SLF4J's LoggerFactory under another name: it hands out the app's one logger. */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> owner) {
        return new ClassLogger(owner);
    }
}
