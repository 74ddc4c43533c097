package unnamed;

import java.util.logging.Level;

/**
 * The token library's log of unexpected errors.
 */
final class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("unnamed");

    static void log(String message, Throwable error) {
        LOG.log(Level.WARNING, message, error);
    }
}
