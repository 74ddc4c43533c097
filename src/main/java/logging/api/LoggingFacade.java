package logging.api;

/** The obfuscated SLF4J logger under another name. */
public interface LoggingFacade extends c.b.b_2 {
}
