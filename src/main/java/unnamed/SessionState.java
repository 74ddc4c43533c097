/*
 * Plain record of session fields with no behaviour of its own. The constructor allocates only the
 * 8-byte token and nonce arrays; spec, label and name stay null, and numeric and boolean fields
 * start at zero or false until a caller sets them.
 */
package unnamed;

public final class SessionState {
    public boolean verified;
    public boolean locked;
    public byte scheme;
    public byte kind;
    public String label;
    public FieldSpec spec;
    public byte[] token;
    public byte[] nonce;
    public long createdAt;
    public long expiresAt;
    public int attempts;
    public int maxAttempts;
    public byte level;
    public boolean expired;
    public boolean strict;
    public byte index;
    public String name;
    public byte format;
    public int codeLength;
    public int extraLength;
    public int dataFieldCount;
    public boolean counted;
    public boolean enabled;
    public boolean flagged;
    public boolean secondary;
    public long counter;
    public long lastUsed;

    public SessionState() {
        this.token = new byte[8];
        this.nonce = new byte[8];
    }
}
