package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The token's two stored forms.
 * <p>
 * Static vector (the bank's settings of the token, part of its activation data): a version byte (1), the
 * algorithm (8 on), the length of the rest (2 bytes), then tag, length, value items: 01 the serial number's
 * prefix (3 characters), 02 the key material (16), 03 the passcode rules (8: hash rounds, tries, whether a
 * locked token may be unlocked, minimum and maximum length, check kind (1 digit sum, 2 MD5), activation tries,
 * option bits: 01 passcode required, 02 weak passcodes refused, 04 double activation code, 08 challenge hash, 10
 * alphanumeric activation code, 20 double code for the second applications, 40 activation code check digit, 80
 * a key of its own for each application). Each crypto application starts with 16 01 01, then: 17 its settings
 * (4, see {@link FieldSpec}), 18 its index (1), 19 its name (12 characters), 1A format (0 decimal, 1 hex, 2 OATH
 * decimal), code length, host code length, data field count, bits 01 check digit, 02 enabled, 04 flagged, 08
 * second key (5), 1B the data fields' minimum and maximum lengths (8 + 8).
 * <p>
 * Dynamic vector (the token's state, kept by the app): version (1), key mode, status, passcode tries left,
 * passcode set, activation tries left (1 each), the passcode's check (4), the encrypted keys of the first and
 * the second applications (16 + 16), the serial number (its length, 1, then the characters), the applications
 * (their count, 1, then for each its index, 1, event counter, 8, and last use, 8), and the first 16 bytes of the
 * SHA-256 of all that.
 */
final class ImageCodec {
    private static final byte VERSION = 1;

    private ImageCodec() {
    }

    static OcraToken parseImage(byte[] image) throws AuthException {
        if (image == null) {
            throw new AuthException(-4001);
        }
        if (image.length < 4 || image.length != ((image[2] & 0xFF) << 8 | image[3] & 0xFF) + 4) {
            throw new AuthException(-4002);
        }
        if (image[0] != VERSION) {
            throw new AuthException(-4003);
        }
        OcraToken token = new OcraToken();
        CipherOptions profile = token.profile;
        profile.algorithm = image[1];
        SessionState field = null;
        boolean hasProfile = false;
        int pos = 4;
        while (pos < image.length) {
            if (pos + 2 > image.length || pos + 2 + (image[pos + 1] & 0xFF) > image.length) {
                throw new AuthException(-4003);
            }
            int tag = image[pos] & 0xFF;
            byte[] value = Arrays.copyOfRange(image, pos + 2, pos + 2 + (image[pos + 1] & 0xFF));
            pos += 2 + value.length;
            if (tag >= 0x17 && field == null) {
                throw new AuthException(-4003);
            }
            switch (tag) {
                case 0x01:
                    profile.secret = new String(value, StandardCharsets.US_ASCII);
                    break;
                case 0x02:
                    System.arraycopy(value(value, 16), 0, profile.keyMaterial, 0, 16);
                    break;
                case 0x03:
                    value(value, 8);
                    profile.iterations = value[0];
                    profile.attemptLimit = value[1];
                    profile.retryLimit = value[2];
                    profile.minLength = value[3] & 0xFF;
                    profile.maxLength = value[4] & 0xFF;
                    profile.digitAlgorithm = value[5];
                    profile.padding = value[6];
                    profile.checkEnabled = (value[7] & 0x01) != 0;
                    profile.strict = (value[7] & 0x02) != 0;
                    profile.requireCase = (value[7] & 0x04) != 0;
                    profile.allowRaw = (value[7] & 0x08) != 0;
                    profile.verbose = (value[7] & 0x10) != 0;
                    profile.noCache = (value[7] & 0x20) != 0;
                    profile.locked = (value[7] & 0x40) != 0;
                    profile.deriveAppKeys = (value[7] & 0x80) != 0;
                    hasProfile = true;
                    break;
                case 0x16:
                    if (value(value, 1)[0] != 1 || token.count == token.getFields().length) {
                        throw new AuthException(-4003);
                    }
                    field = new SessionState();
                    token.getFields()[token.count++] = field;
                    break;
                case 0x17:
                    field.spec = new FieldSpec(value(value, 4));
                    break;
                case 0x18:
                    field.index = value(value, 1)[0];
                    break;
                case 0x19:
                    field.name = new String(value(value, 12), StandardCharsets.US_ASCII);
                    break;
                case 0x1A:
                    value(value, 5);
                    field.format = value[0];
                    field.codeLength = value[1];
                    field.extraLength = value[2];
                    field.dataFieldCount = value[3];
                    field.counted = (value[4] & 0x01) != 0;
                    field.enabled = (value[4] & 0x02) != 0;
                    field.flagged = (value[4] & 0x04) != 0;
                    field.secondary = (value[4] & 0x08) != 0;
                    break;
                case 0x1B:
                    value(value, 16);
                    System.arraycopy(value, 0, field.token, 0, 8);
                    System.arraycopy(value, 8, field.nonce, 0, 8);
                    break;
                default:
                    throw new AuthException(-4003);
            }
        }
        if (profile.secret == null || profile.secret.length() != 3 || !hasProfile) {
            throw new AuthException(-4003);
        }
        for (int i = 0; i < token.count; i++) {
            if (token.getFields()[i].spec == null || token.getFields()[i].name == null) {
                throw new AuthException(-4003);
            }
        }
        return token;
    }

    private static byte[] value(byte[] value, int length) throws AuthException {
        if (value.length != length) {
            throw new AuthException(-4003);
        }
        return value;
    }

    static OcraToken parseImage(byte[] image, byte[] state) throws AuthException {
        OcraToken token = parseImage(image);
        if (state == null) {
            throw new AuthException(-4004);
        }
        if (state.length < 16) {
            throw new AuthException(-4005);
        }
        byte[] check = OcraToken.hashData((byte) 3, Arrays.copyOf(state, state.length - 16)).getData();
        if (state[0] != VERSION || !Arrays.equals(Arrays.copyOf(check, 16), Arrays.copyOfRange(state, state.length - 16, state.length))) {
            throw new AuthException(-4006);
        }
        try {
            ByteBuffer in = ByteBuffer.wrap(state, 1, state.length - 17);
            CipherState cipher = token.state;
            cipher.mode = in.get();
            cipher.status = in.get();
            cipher.remaining = in.get();
            cipher.keyed = in.get() != 0;
            cipher.flags = in.get();
            in.get(cipher.checksum);
            in.get(cipher.iv);
            in.get(cipher.chainKey);
            byte[] serial = new byte[in.get() & 0xFF];
            in.get(serial);
            token.profile.secret = new String(serial, StandardCharsets.US_ASCII);
            if (in.get() != token.count) {
                throw new AuthException(-4006);
            }
            for (int i = 0; i < token.count; i++) {
                SessionState field = token.getFields()[i];
                if (in.get() != field.index) {
                    throw new AuthException(-4006);
                }
                field.counter = in.getLong();
                field.lastUsed = in.getLong();
            }
            if (in.hasRemaining()) {
                throw new AuthException(-4005);
            }
        } catch (BufferUnderflowException e) {
            throw new AuthException(-4005);
        }
        return token;
    }

    /**
     * @param secret the key that stands for the passcode: it opens the applications' keys
     */
    static OcraToken parseImage(byte[] image, byte[] state, byte[] secret) throws AuthException {
        OcraToken token = parseImage(image, state);
        token.updateSecrets(secret);
        return token;
    }

    static byte[] serialize(OcraToken token) {
        CipherState cipher = token.state;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(VERSION);
        out.write(cipher.mode);
        out.write(cipher.status);
        out.write(cipher.remaining);
        out.write(cipher.keyed ? 1 : 0);
        out.write(cipher.flags);
        out.write(cipher.checksum, 0, 4);
        out.write(cipher.iv, 0, 16);
        out.write(cipher.chainKey, 0, 16);
        byte[] serial = token.profile.secret.getBytes(StandardCharsets.US_ASCII);
        out.write(serial.length);
        out.write(serial, 0, serial.length);
        out.write(token.count);
        ByteBuffer apps = ByteBuffer.allocate(17 * token.count);
        for (int i = 0; i < token.count; i++) {
            SessionState field = token.getFields()[i];
            apps.put(field.index).putLong(field.counter).putLong(field.lastUsed);
        }
        out.write(apps.array(), 0, apps.capacity());
        out.write(OcraToken.hashData((byte) 3, out.toByteArray()).getData(), 0, 16);
        return out.toByteArray();
    }
}
