package c.b.a;

/**
 * The base of a logger under the obfuscated names (SLF4J's MarkerIgnoringBase): SLF4J's own names call
 * the obfuscated ones.
 */
public abstract class b_2 extends org.slf4j.helpers.MarkerIgnoringBase implements c.b.b_2 {

    @Override
    public boolean isTraceEnabled() {
        return d();
    }

    @Override
    public void trace(String message) {
        d(message);
    }

    @Override
    public void trace(String message, Object arg) {
        d(message, arg);
    }

    @Override
    public void trace(String message, Object arg, Object arg2) {
        d(message, arg, arg2);
    }

    @Override
    public void trace(String message, Object... args) {
        d(message, args);
    }

    @Override
    public void trace(String message, Throwable throwable) {
        d(message, throwable);
    }

    @Override
    public boolean isDebugEnabled() {
        return a();
    }

    @Override
    public void debug(String message) {
        a(message);
    }

    @Override
    public void debug(String message, Object arg) {
        a(message, arg);
    }

    @Override
    public void debug(String message, Object arg, Object arg2) {
        a(message, arg, arg2);
    }

    @Override
    public void debug(String message, Object... args) {
        a(message, args);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        a(message, throwable);
    }

    @Override
    public boolean isInfoEnabled() {
        return c();
    }

    @Override
    public void info(String message) {
        c(message);
    }

    @Override
    public void info(String message, Object arg) {
        c(message, arg);
    }

    @Override
    public void info(String message, Object arg, Object arg2) {
        c(message, arg, arg2);
    }

    @Override
    public void info(String message, Object... args) {
        c(message, args);
    }

    @Override
    public void info(String message, Throwable throwable) {
        c(message, throwable);
    }

    @Override
    public boolean isWarnEnabled() {
        return e();
    }

    @Override
    public void warn(String message) {
        e(message);
    }

    @Override
    public void warn(String message, Object arg) {
        e(message, arg);
    }

    @Override
    public void warn(String message, Object arg, Object arg2) {
        e(message, arg, arg2);
    }

    @Override
    public void warn(String message, Object... args) {
        e(message, args);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        e(message, throwable);
    }

    @Override
    public boolean isErrorEnabled() {
        return b();
    }

    @Override
    public void error(String message) {
        b(message);
    }

    @Override
    public void error(String message, Object arg) {
        b(message, arg);
    }

    @Override
    public void error(String message, Object arg, Object arg2) {
        b(message, arg, arg2);
    }

    @Override
    public void error(String message, Object... args) {
        b(message, args);
    }

    @Override
    public void error(String message, Throwable throwable) {
        b(message, throwable);
    }
}
