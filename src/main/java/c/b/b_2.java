package c.b;

/**
 * The SLF4J logger as the obfuscated build names it: a = debug, b = error, c = info, d = trace, e = warn;
 * without arguments each tells whether its level is on.
 */
public interface b_2 extends org.slf4j.Logger {

    boolean a();

    void a(String message);

    void a(String message, Object arg);

    void a(String message, Object arg, Object arg2);

    void a(String message, Throwable throwable);

    void a(String message, Object[] args);

    boolean b();

    void b(String message);

    void b(String message, Object arg);

    void b(String message, Object arg, Object arg2);

    void b(String message, Throwable throwable);

    void b(String message, Object[] args);

    boolean c();

    void c(String message);

    void c(String message, Object arg);

    void c(String message, Object arg, Object arg2);

    void c(String message, Throwable throwable);

    void c(String message, Object[] args);

    boolean d();

    void d(String message);

    void d(String message, Object arg);

    void d(String message, Object arg, Object arg2);

    void d(String message, Throwable throwable);

    void d(String message, Object[] args);

    boolean e();

    void e(String message);

    void e(String message, Object arg);

    void e(String message, Object arg, Object arg2);

    void e(String message, Throwable throwable);

    void e(String message, Object[] args);
}
