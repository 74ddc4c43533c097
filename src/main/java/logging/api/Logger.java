package logging.api;

/** The SLF4J logger under another name, with the warning(String) that a caller uses. */
public interface Logger extends org.slf4j.Logger {

    default void warning(String message) {
        warn(message);
    }
}
