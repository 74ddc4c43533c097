package c.b;

/** The obfuscated SLF4J logger under a second name. */
public interface Logger extends b_2 {
}
