/*
 * Mutable per-token state whose 4-byte checksum and 16-byte buffers are preallocated to match the
 * fixed-size copies Authenticator makes into token.state.
 */
package unnamed;

public final class CipherState {
    public byte mode;
    public byte status;
    public byte remaining;
    public boolean keyed;
    public byte flags;
    public byte[] checksum;
    public byte[] iv;
    public byte[] key;
    public byte[] tag;
    public byte[] chainKey;

    public CipherState() {
        this.checksum = new byte[4];
        this.iv = new byte[16];
        this.key = new byte[16];
        this.tag = new byte[16];
        this.chainKey = new byte[16];
    }
}
