/*
 * Mutable configuration record of public fields named as Authenticator reads them from
 * token.profile: key material, secret, iteration count, attempt limits, length bounds, check-digit
 * algorithm and flags. Only keyMaterial is preallocated, at 16 bytes.
 */
package unnamed;

public final class CipherOptions {
    public byte[] keyMaterial;
    public String secret;
    public byte algorithm;
    public byte iterations;
    public byte attemptLimit;
    public byte retryLimit;
    public boolean strict;
    public boolean checkEnabled;
    public boolean requireCase;
    public int minLength;
    public int maxLength;
    public byte digitAlgorithm;
    public boolean ignoreCase;
    public byte padding;
    public boolean allowRaw;
    public boolean verbose;
    public boolean noCache;
    public boolean locked;
    public boolean deriveAppKeys;

    public CipherOptions() {
        this.keyMaterial = new byte[16];
    }
}
