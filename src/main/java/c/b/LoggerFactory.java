package c.b;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * SLF4J's LoggerFactory for the app: its loggers write to android.util.Log, tagged with
 * the owner's simple name; LevelLogger decides which levels pass.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> owner) {
        return new AndroidLog(owner.getSimpleName());
    }

    private static final class AndroidLog extends MarkerIgnoringBase {

        AndroidLog(String tag) {
            name = tag;
        }

        private void log(int priority, FormattingTuple tuple) {
            Throwable throwable = tuple.getThrowable();
            String message = String.valueOf(tuple.getMessage());
            Log.println(priority, name, throwable == null ? message
                    : message + '\n' + Log.getStackTraceString(throwable));
        }

        @Override
        public boolean isTraceEnabled() {
            return true;
        }

        @Override
        public void trace(String message) {
            log(Log.VERBOSE, new FormattingTuple(message));
        }

        @Override
        public void trace(String message, Object arg) {
            log(Log.VERBOSE, MessageFormatter.format(message, arg));
        }

        @Override
        public void trace(String message, Object arg, Object arg2) {
            log(Log.VERBOSE, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void trace(String message, Throwable throwable) {
            log(Log.VERBOSE, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void trace(String message, Object[] args) {
            log(Log.VERBOSE, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean isDebugEnabled() {
            return true;
        }

        @Override
        public void debug(String message) {
            log(Log.DEBUG, new FormattingTuple(message));
        }

        @Override
        public void debug(String message, Object arg) {
            log(Log.DEBUG, MessageFormatter.format(message, arg));
        }

        @Override
        public void debug(String message, Object arg, Object arg2) {
            log(Log.DEBUG, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void debug(String message, Throwable throwable) {
            log(Log.DEBUG, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void debug(String message, Object[] args) {
            log(Log.DEBUG, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean isInfoEnabled() {
            return true;
        }

        @Override
        public void info(String message) {
            log(Log.INFO, new FormattingTuple(message));
        }

        @Override
        public void info(String message, Object arg) {
            log(Log.INFO, MessageFormatter.format(message, arg));
        }

        @Override
        public void info(String message, Object arg, Object arg2) {
            log(Log.INFO, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void info(String message, Throwable throwable) {
            log(Log.INFO, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void info(String message, Object[] args) {
            log(Log.INFO, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public void warn(String message) {
            log(Log.WARN, new FormattingTuple(message));
        }

        @Override
        public void warn(String message, Object arg) {
            log(Log.WARN, MessageFormatter.format(message, arg));
        }

        @Override
        public void warn(String message, Object arg, Object arg2) {
            log(Log.WARN, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void warn(String message, Throwable throwable) {
            log(Log.WARN, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void warn(String message, Object[] args) {
            log(Log.WARN, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        public void error(String message) {
            log(Log.ERROR, new FormattingTuple(message));
        }

        @Override
        public void error(String message, Object arg) {
            log(Log.ERROR, MessageFormatter.format(message, arg));
        }

        @Override
        public void error(String message, Object arg, Object arg2) {
            log(Log.ERROR, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void error(String message, Throwable throwable) {
            log(Log.ERROR, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void error(String message, Object[] args) {
            log(Log.ERROR, MessageFormatter.arrayFormat(message, args));
        }
    }
}
