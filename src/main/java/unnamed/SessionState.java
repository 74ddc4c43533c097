package unnamed;

public final class SessionState {
    public boolean verified;
    public boolean locked;
    public byte scheme;
    public byte kind;
    public String label;
    public FieldSpec policy;
    public byte[] token;
    public byte[] nonce;
    public long createdAt;
    public long expiresAt;
    public int attempts;
    public int maxAttempts;
    public byte level;
    public boolean expired;
    public boolean strict;

    public SessionState() {
        this.token = new byte[8];
        this.nonce = new byte[8];
    }
}
