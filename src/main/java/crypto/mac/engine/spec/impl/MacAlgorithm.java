package crypto.mac.engine.spec.impl;

/**
 * Names a MAC algorithm of the Java cryptography providers, e.g. "HmacSHA1".
 */
public class MacAlgorithm {

    private final String name;

    public MacAlgorithm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
