/*
 * Checks a user's current code against a token's stored check digit and, on success, installs a
 * new PIN and re-encrypts the token's keys under a key derived from it. authenticate parses the
 * token image, runs verifyCode, validates the new PIN with checkLength and the sequence rule, then
 * calls storeCheckDigit, deriveKeyBytes and setupKeys; deriveKey runs the same validate, store and
 * derive steps for a single code. Shared state lives in the token: state.checksum holds the check
 * digit, state.remaining counts failed tries, and state.mode selects how initSession rewraps keys
 * before it sets mode to 2. Most results carry the re-serialized token, so the caller must store
 * it to keep counters and keys.
 */
package unnamed;

import com.token.sdk.core.result.AuthResult;
import com.token.sdk.core.result.VerifyResult;

import java.io.ByteArrayOutputStream;

public final class Authenticator {
    // placeholder salt
    private static final byte[] salt = {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Verifies code, then replaces it with pin; every path returns an AuthResult and never throws.
     */
    public static AuthResult authenticate(byte[] image, byte[] secretKey, String code, String pin) {
        AuthResult result;
        try {
            // Any AuthException raised while parsing lands in the first catch and yields a result
            // holding only its code.
            OcraToken token = ImageCodec.parseImage(image, secretKey);
            if (!token.isUsable()) {
                token.wipeSecrets();
                // An unusable token is wiped and reported as -4031 without checking any code.
                result = new AuthResult(-4031, token.state.status, ImageCodec.serialize(token));
            } else {
                // The current code is verified first; a failed check returns its code and the
                // remaining attempt count, and the PIN is never examined.
                VerifyResult verification = verifyCode(code, token);
                if (verification.getCode() != 0) {
                    result = new AuthResult(verification.getCode(), token.state.status, ImageCodec.serialize(token), verification.getRemainingAttempts());
                } else {
                    // The new PIN must meet the same length bounds as the code.
                    int validation = checkLength(pin, token);
                    if (validation != 0) {
                        result = new AuthResult(validation, token.state.status, ImageCodec.serialize(token));
                    } else if ((token.profile.algorithm <= 7 ? token.profile.checkEnabled : token.state.keyed)
                            && token.profile.strict && (isArithmeticSequence(pin) || pin.equals(code))) {
                        // Strict profiles reject a PIN that forms an arithmetic sequence or equals
                        // the current code; the gate uses checkEnabled when algorithm is at most
                        // 7, otherwise the keyed flag.
                        result = new AuthResult(-4028, token.state.status, ImageCodec.serialize(token));
                    } else {
                        // Overwriting the stored check digit makes later verifyCode calls compare
                        // against this PIN.
                        storeCheckDigit(pin, token);
                        byte[] derived = deriveKeyBytes(pin, token);
                        // Re-encrypts the token's key buffers from the verified key to the
                        // PIN-derived key.
                        setupKeys(token, verification.getKey(), derived);
                        token.state.keyed = true;
                        // The token is serialized after keyed is set, so the stored image records
                        // it, and before wipeSecrets runs.
                        result = new AuthResult(0, token.state.status, ImageCodec.serialize(token));
                        ByteUtil.wipe(derived);
                    }
                }
                token.wipeSecrets();
            }
        } catch (AuthException e) {
            result = new AuthResult(e.getCode());
        } catch (Exception e) {
            // Unexpected exceptions are logged and mapped to -4999 rather than propagated.
            Logger.log("Unknown error", e);
            result = new AuthResult(-4999);
        }
        return result;
    }

    /**
     * Failure result with a zero attempt count and no key, still carrying the serialized token.
     */
    private static VerifyResult errorState(int errorCode, OcraToken token) {
        return new VerifyResult(errorCode, token.state.status, ImageCodec.serialize(token), 0, null);
    }

    /**
     * Derives key bytes for a code without a prior check: a supplied code (or any code when
     * checkEnabled is set) is validated, otherwise a fallback code is built from the token.
     */
    protected static KeyResult deriveKey(String codeParam, OcraToken token) {
        boolean useHybrid = false;
        switch (token.state.mode) {
            case 0:
            case 56:
                useHybrid = true;
                break;
        }

        String code = codeParam;
        KeyResult result;
        // An empty code is accepted only when checkEnabled is off; it then takes the fallback
        // branch.
        if (token.profile.checkEnabled || !ByteUtil.isEmpty(codeParam)) {
            int validation = checkLength(codeParam, token);
            if (validation != 0) {
                result = new KeyResult(validation, null);
            } else if (token.profile.checkEnabled && token.profile.strict && isArithmeticSequence(code)) {
                result = new KeyResult(-4028, null);
            } else {
                storeCheckDigit(code, token);
                byte[] priKey = deriveKeyBytes(code, token);
                initSession(token, codeParam, code, priKey);
                result = new KeyResult(0, priKey);
            }
        } else {
            // Modes 0 and 56 use the hex fallback; every other mode uses the hashed identity
            // fallback.
            code = useHybrid ? buildHexKey(token) : buildIdentityKey(token);
            if (token.profile.checkEnabled && token.profile.strict && isArithmeticSequence(code)) {
                result = new KeyResult(-4028, null);
            } else {
                storeCheckDigit(code, token);
                byte[] priKey = deriveKeyBytes(code, token);
                initSession(token, codeParam, code, priKey);
                result = new KeyResult(0, priKey);
            }
        }
        return result;
    }

    /**
     * Joins bytes 0, 2, 4, 6, 8 and 10 of keyMaterial as unpadded lowercase hex, so 0x0A gives "a"
     * and 0xFF gives "ff"; the result is 6 to 12 characters long.
     */
    private static String buildHexKey(OcraToken token) {
        byte[] data = token.profile.keyMaterial;
        StringBuffer sb = new StringBuffer();
        sb.append(Integer.toHexString(data[0] & 0xFF));
        sb.append(Integer.toHexString(data[2] & 0xFF));
        sb.append(Integer.toHexString(data[4] & 0xFF));
        sb.append(Integer.toHexString(data[6] & 0xFF));
        sb.append(Integer.toHexString(data[8] & 0xFF));
        sb.append(Integer.toHexString(data[10] & 0xFF));
        return sb.toString();
    }

    protected static void initSession(OcraToken token, String password, String code, byte[] encryptedKey) {
        byte mode = token.state.mode;

        // Mode 56 with a password first stretches code plus secret into a 16-byte block and
        // rewraps state.key and state.iv with it.
        if (mode == 56 && password != null) {
            int i;
            byte[] input = new byte[16];
            StringBuffer sb = new StringBuffer(code);
            // Repeat the code until it is longer than 10 characters
            for (i = 1; i < 8; ++i) {
                // Doubling stops once past ten characters, e.g. "1234" becomes "12341234" and then
                // a 16-character string; the code must be non-empty for ten bytes to exist.
                sb.append(sb.toString());
                if (sb.length() > 10) {
                    break;
                }
            }
            byte[] temp = sb.toString().getBytes();
            System.arraycopy(temp, 0, input, 0, 10);
            // Secret characters from index 4 onward fill bytes 10 and up; a ten-character secret
            // supplies six bytes, filling the block exactly.
            String part = token.profile.secret.substring(3);
            System.arraycopy(part.getBytes(), 1, input, 10, part.length() - 1);
            i = 0;
            // Runs iterations + 1 rounds, since i goes from 0 through iterations inclusive.
            while (i <= token.profile.iterations) {
                input = OcraToken.encryptData((byte) 2, (byte) 2, token.profile.keyMaterial, null, input).getData();
                ++i;
            }
            ByteUtil.wipe(temp);
            byte[] iv = OcraToken.decryptData((byte) 1, (byte) 2, input, null, token.state.key).getData();
            System.arraycopy(iv, 0, token.state.iv, 0, 16);
            byte[] encIv = OcraToken.encryptData((byte) 1, (byte) 2, encryptedKey, null, iv).getData();
            ByteUtil.wipe(iv);
            iv = encIv;
            System.arraycopy(iv, 0, token.state.key, 0, 16);
            ByteUtil.wipe(input);
        }

        // mode is a local copy, so mode 56 runs this block too after the one above.
        if (mode == 56 || mode == 0) {
            // Without checkEnabled and with no password, the identity key stands in as the
            // password and its check digit is stored.
            if (!token.profile.checkEnabled && ByteUtil.isEmpty(password)) {
                password = buildIdentityKey(token);
                storeCheckDigit(password, token);
            }
            // Only the first 8 bytes of encryptedKey take part in this step.
            byte[] rawKey = ByteUtil.copyRange(encryptedKey, 0, 8);
            byte[] iv = OcraToken.decryptData((byte) 1, (byte) 2, rawKey, null, token.state.key).getData();
            ByteUtil.wipe(rawKey);
            // The derived bytes overwrite the caller's encryptedKey array in place, so the key
            // returned by verifyCode or deriveKey holds them.
            if (password != null) {
                byte[] derivedRaw = deriveKeyBytes(password, token);
                System.arraycopy(derivedRaw, 0, encryptedKey, 0, derivedRaw.length);
                ByteUtil.wipe(derivedRaw);
            }
            byte[] encMac = OcraToken.encryptData((byte) 3, (byte) 2, encryptedKey, null, iv).getData();
            System.arraycopy(iv, 0, token.state.iv, 0, 16);
            System.arraycopy(encMac, 0, token.state.key, 0, 16);
            ByteUtil.wipe(iv);
        }

        // Setting mode 2 afterward means later calls skip both rewrap blocks.
        token.state.mode = 2;
    }

    /**
     * For a token still in mode 0 or 56, initSession rewraps it first; otherwise that call only
     * sets mode 2. Then iv and chainKey are decrypted with keyMaterial and re-encrypted with
     * storedSignature.
     */
    private static void setupKeys(OcraToken token, byte[] keyMaterial, byte[] storedSignature) {
        initSession(token, null, null, keyMaterial);

        byte[] decryptedIv = OcraToken.decryptData((byte) 3, (byte) 2, keyMaterial, null, token.state.iv).getData();
        // The plain values are also left in state.key and state.tag before iv and chainKey are
        // overwritten.
        System.arraycopy(decryptedIv, 0, token.state.key, 0, 16);

        byte[] decryptedSig = OcraToken.decryptData((byte) 3, (byte) 2, keyMaterial, null, token.state.chainKey).getData();
        System.arraycopy(decryptedSig, 0, token.state.tag, 0, 16);

        byte[] newKey = OcraToken.encryptData((byte) 3, (byte) 2, storedSignature, null, decryptedIv).getData();
        byte[] newTag = OcraToken.encryptData((byte) 3, (byte) 2, storedSignature, null, decryptedSig).getData();

        System.arraycopy(newKey, 0, token.state.iv, 0, 16);
        System.arraycopy(newTag, 0, token.state.chainKey, 0, 16);

        ByteUtil.wipe(decryptedIv);
        ByteUtil.wipe(decryptedSig);
    }

    // True when consecutive characters all differ by the same step (e.g. "1234" or "9753")
    private static boolean isArithmeticSequence(String input) {
        // Empty and one-character input yield no differences to compare, so they count as
        // sequences.
        boolean sequential = true;
        if (!ByteUtil.isEmpty(input)) {
            // For cyclic input, differences are folded into -4..5 by adding or subtracting 10, so
            // "8901" gives -1, -1, -1 and counts as a sequence.
            boolean cyclic = ByteUtil.isCyclic(input);
            byte[] bytes = input.getBytes();
            int[] diffs = new int[input.length() - 1];
            int i = 0;
            while (i < diffs.length) {
                // Each difference is byte i minus byte i+1, e.g. "1357" gives -2, -2, -2.
                diffs[i] = bytes[i] - bytes[i + 1];
                if (cyclic) {
                    if (diffs[i] > 5) {
                        diffs[i] = diffs[i] - 10;
                    } else if (diffs[i] <= -5) {
                        diffs[i] = diffs[i] + 10;
                    }
                }
                ++i;
            }
            ByteUtil.wipe(bytes);
            i = 0;
            while (i < diffs.length - 1) {
                if (diffs[i] != diffs[i + 1]) {
                    sequential = false;
                    break;
                }
                ++i;
            }
        }
        return sequential;
    }

    /**
     * Checks strParam, or a fallback code, against state.checksum, updating status and the attempt
     * counter; on a match it derives the key and runs initSession.
     */
    protected static VerifyResult verifyCode(String strParam, OcraToken token) {
        boolean useHybrid;
        switch (token.state.mode) {
            case 0:
            case 56:
                useHybrid = true;
                break;
            default:
                useHybrid = false;
                break;
        }

        String result;
        // When algorithm is at most 7, a code is required if checkEnabled is set or one is
        // supplied; above 7, it is required once the token is keyed.
        if (token.profile.algorithm <= 7 ? (token.profile.checkEnabled || !ByteUtil.isEmpty(strParam)) : token.state.keyed) {
            int valid = checkLength(strParam, token);
            if (valid != 0) {
                return errorState(valid, token);
            }
            result = strParam;
        } else {
            if (!ByteUtil.isEmpty(strParam)) {
                // Where no code is expected, supplying one is rejected with -4066.
                return errorState(-4066, token);
            }
            result = useHybrid ? buildHexKey(token) : buildIdentityKey(token);
        }

        // All bytes of the 4-byte check digit must equal the stored checksum.
        byte[] computed = computeCheckDigit(result, token);
        byte[] stored = token.state.checksum;
        boolean match = true;
        for (int i = 0; i < computed.length; i++) {
            if (computed[i] != stored[i]) {
                match = false;
                break;
            }
        }

        VerifyResult output;
        if (match) {
            token.state.status = 1;
            // A match resets the counter to attemptLimit and sets status 1.
            token.state.remaining = token.profile.attemptLimit;
        } else if (token.state.remaining != 0) {
            // With attemptLimit 3, three misses return -4029 with 2, 1 and 0 left; the next miss
            // reaches the branch below.
            --token.state.remaining;
            output = new VerifyResult(-4029, token.state.status, ImageCodec.serialize(token), token.state.remaining, null);
            return output;
        } else {
            if (token.profile.retryLimit == 0) {
                // With no retries allowed, the exhausted token is wiped and given status 2 with
                // -4030; otherwise status 3 is set and -4029 is returned again.
                token.wipeSecrets();
                token.state.status = 2;
                return errorState(-4030, token);
            }
            token.state.status = 3;
            return new VerifyResult(-4029, token.state.status, ImageCodec.serialize(token), token.state.remaining, null);
        }

        byte[] key = deriveKeyBytes(result, token);
        // The raw strParam goes to initSession as the password, so it can tell a user code from a
        // fallback.
        initSession(token, strParam, result, key);
        output = new VerifyResult(0, token.state.status, ImageCodec.serialize(token), 0, key);
        return output;
    }

    /**
     * Hashes bytes 0, 2, 4, 6, 8 and 10 of keyMaterial plus the first ten bytes of secret, 16
     * bytes in all, and renders the hash as digits; secret needs at least ten bytes.
     */
    private static String buildIdentityKey(OcraToken token) {
        byte[] km = token.profile.keyMaterial;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(km[0]);
        baos.write(km[2]);
        baos.write(km[4]);
        baos.write(km[6]);
        baos.write(km[8]);
        baos.write(km[10]);
        baos.write(token.profile.secret.getBytes(), 0, 10);
        byte[] theHash = baos.toByteArray();
        byte[] hashed = OcraToken.hashData((byte) 3, theHash).getData();
        String result = ByteUtil.toDigits(hashed);
        baos.reset();
        ByteUtil.wipe(theHash);
        ByteUtil.wipe(hashed);
        return result;
    }

    private static int checkLength(String input, OcraToken token) {
        // Both bounds are inclusive: with minLength 4 and maxLength 8, "123" gives -4026, "1234"
        // gives 0 and a nine-character input gives -4027.
        return input == null ? -4025
                : input.length() < token.profile.minLength ? -4026
                : input.length() > token.profile.maxLength ? -4027
                : 0;
    }

    /**
     * Always overwrites all four checksum bytes, including the zeros left by the one-digit
     * algorithm.
     */
    private static void storeCheckDigit(String str, OcraToken token) {
        byte[] check = computeCheckDigit(str, token);
        System.arraycopy(check, 0, token.state.checksum, 0, 4);
    }

    /**
     * Returns 4 bytes: algorithm 1 fills only byte 0, algorithm 2 takes the first four hash bytes,
     * and any other value leaves all zeros.
     */
    private static byte[] computeCheckDigit(String input, OcraToken token) {
        byte[] output = new byte[4];
        if (token.profile.digitAlgorithm == 1) {
            // Luhn-style digit sum: every other digit is doubled
            byte[] theHash = input.getBytes();
            boolean odd = true;
            int accumulator = 0;
            for (int i = 0; i < theHash.length; i++) {
                // Subtracting 48 turns ASCII digits into values 0 to 9; doubling starts at the
                // first character.
                int charValue = theHash[i] - 48;
                if (odd) {
                    charValue <<= 1;
                    if (charValue > 9) {
                        charValue -= 9;
                    }
                }
                accumulator += charValue;
                odd = !odd;
            }
            // For "1234": 2 + 2 + 6 + 4 = 14, and 14 % 32 % 10 gives 4.
            byte digitSum = (byte) ((byte) (accumulator % 32) % 10);
            output[0] = digitSum;
        } else if (token.profile.digitAlgorithm == 2) {
            byte[] theHash = input.getBytes();
            byte[] hashed = OcraToken.hashData((byte) 1, theHash).getData();
            ByteUtil.wipe(theHash);
            System.arraycopy(hashed, 0, output, 0, output.length);
        }
        return output;
    }

    /**
     * Hashes input bytes, ten secret bytes and the 16-byte salt iterations + 1 times, keeping the
     * first 16 bytes.
     */
    private static byte[] deriveKeyBytes(String input, OcraToken token) {
        // A four-character input gives a 4 + 10 + 16 = 30-byte buffer.
        byte[] theHash = new byte[input.length() + 10 + salt.length];
        byte[] tmp = input.getBytes();
        System.arraycopy(tmp, 0, theHash, 0, input.length());
        int offset = input.length() + 0;
        System.arraycopy(token.profile.secret.getBytes(), 0, theHash, offset, 10);
        System.arraycopy(salt, 0, theHash, offset + 10, salt.length);
        int round = 0;
        while (round < token.profile.iterations + 1) {
            theHash = OcraToken.hashData((byte) 3, theHash).getData();
            ++round;
        }
        byte[] subtern = new byte[16];
        System.arraycopy(theHash, 0, subtern, 0, subtern.length);
        ByteUtil.wipe(theHash);
        ByteUtil.wipe(tmp);
        return subtern;
    }
}
