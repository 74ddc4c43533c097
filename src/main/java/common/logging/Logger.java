package common.logging;

/** The SLF4J logger under another name, with the log(...) that the NFC dialogs use: it logs at debug. */
public interface Logger extends org.slf4j.Logger {

    default void log(String message) {
        debug(message);
    }

    default void log(String message, Object arg) {
        debug(message, arg);
    }
}
