package c.b;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * SLF4J's LoggerFactory as the obfuscated build names it. Its loggers write to android.util.Log, tagged with
 * the owner's simple name; LevelLogger decides which levels pass.
 */
public final class c_2 {

    private c_2() {
    }

    public static b_2 a(Class<?> owner) {
        return new AndroidLog(owner.getSimpleName());
    }

    private static final class AndroidLog extends c.b.a.b_2 {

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
        public boolean d() {
            return true;
        }

        @Override
        public void d(String message) {
            log(Log.VERBOSE, new FormattingTuple(message));
        }

        @Override
        public void d(String message, Object arg) {
            log(Log.VERBOSE, MessageFormatter.format(message, arg));
        }

        @Override
        public void d(String message, Object arg, Object arg2) {
            log(Log.VERBOSE, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void d(String message, Throwable throwable) {
            log(Log.VERBOSE, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void d(String message, Object[] args) {
            log(Log.VERBOSE, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean a() {
            return true;
        }

        @Override
        public void a(String message) {
            log(Log.DEBUG, new FormattingTuple(message));
        }

        @Override
        public void a(String message, Object arg) {
            log(Log.DEBUG, MessageFormatter.format(message, arg));
        }

        @Override
        public void a(String message, Object arg, Object arg2) {
            log(Log.DEBUG, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void a(String message, Throwable throwable) {
            log(Log.DEBUG, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void a(String message, Object[] args) {
            log(Log.DEBUG, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean c() {
            return true;
        }

        @Override
        public void c(String message) {
            log(Log.INFO, new FormattingTuple(message));
        }

        @Override
        public void c(String message, Object arg) {
            log(Log.INFO, MessageFormatter.format(message, arg));
        }

        @Override
        public void c(String message, Object arg, Object arg2) {
            log(Log.INFO, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void c(String message, Throwable throwable) {
            log(Log.INFO, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void c(String message, Object[] args) {
            log(Log.INFO, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean e() {
            return true;
        }

        @Override
        public void e(String message) {
            log(Log.WARN, new FormattingTuple(message));
        }

        @Override
        public void e(String message, Object arg) {
            log(Log.WARN, MessageFormatter.format(message, arg));
        }

        @Override
        public void e(String message, Object arg, Object arg2) {
            log(Log.WARN, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void e(String message, Throwable throwable) {
            log(Log.WARN, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void e(String message, Object[] args) {
            log(Log.WARN, MessageFormatter.arrayFormat(message, args));
        }

        @Override
        public boolean b() {
            return true;
        }

        @Override
        public void b(String message) {
            log(Log.ERROR, new FormattingTuple(message));
        }

        @Override
        public void b(String message, Object arg) {
            log(Log.ERROR, MessageFormatter.format(message, arg));
        }

        @Override
        public void b(String message, Object arg, Object arg2) {
            log(Log.ERROR, MessageFormatter.format(message, arg, arg2));
        }

        @Override
        public void b(String message, Throwable throwable) {
            log(Log.ERROR, new FormattingTuple(message, null, throwable));
        }

        @Override
        public void b(String message, Object[] args) {
            log(Log.ERROR, MessageFormatter.arrayFormat(message, args));
        }
    }
}
