package log.api;

/** The SLF4J logger under another name. */
public interface Logger extends org.slf4j.Logger {
}
