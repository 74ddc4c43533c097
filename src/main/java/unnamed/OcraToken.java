/*
 * Activates a software token from an activation string and then derives one-time codes and
 * signatures from it, using BouncyCastle DES, triple-DES, AES, SHA and HMAC primitives. activate
 * checks the string's shape and splits it into header bytes, a serial suffix and the activation
 * digits. activateToken then checks those digits, decrypts them, checks them against the profile
 * key material, and stores AES-encrypted secrets in the state. generateOtpFromState validates a
 * request through validateSignRequest and hands it to generateOtp, which builds a message
 * (buildMessage), runs it through a cipher chain or HMAC-SHA1 (mixSeed), and formats digits with
 * check characters. Secrets live in profile.keyMaterial and in the state's key, iv, tag and
 * chainKey, and the activation and generation paths call wipeSecrets before they return.
 */
package unnamed;

import com.sdk.token.api.result.ActivationResult;
import com.sdk.token.api.result.ApplicationInfo;
import com.sdk.token.api.result.CryptoResult;
import com.sdk.token.api.result.OtpResult;
import com.sdk.token.api.result.TokenInfo;
import java.io.ByteArrayOutputStream;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Holds one parsed token image: a cipher profile, mutable cipher state and a fixed table of
 * per-application session records, together with the static routines that activate the image and
 * compute codes from it. Results report negative error codes that errorMessage maps to text, with
 * 0 meaning success.
 */
public class OcraToken
{
    /**
     * Number of used entries in the applications array
     */
    public int count;
    /**
     * Static configuration read from the image. Its algorithm value splits the code paths
     * throughout: values up to 7 and values from 8 up use different code lengths, ciphers and
     * check rules. secret holds the serial string and keyMaterial the 3DES key used by
     * hashChallenge.
     */
    public CipherOptions profile = new CipherOptions();
    /**
     * Mutable per-token state. Status 0 and 1 are read by isNotActivated and isActivated, status 2
     * is set when reactivation locks the token, and isUsable also accepts 3. key and tag are the
     * signing seeds for primary and secondary applications, and iv and chainKey hold their
     * encrypted forms.
     */
    public CipherState state = new CipherState();
    /**
     * Capacity is eight application records, but only the first count entries are ever read; the
     * slot table in applyCounterValues has the same size of 8.
     */
    private SessionState[] fields = new SessionState[8];
    
    private static byte packNibble(byte value, int position)
    {
        // Characters above '9' lose 0x37 so 'A' becomes 10; others lose 0x30 so '7' becomes 7.
        // Lowercase letters are not handled, which is why writeDataFields uppercases its input
        // first.
        value = (value > 0x39) ? (byte) (value - 0x37) : (byte) (value - 0x30);
        
        // Even positions go in the high nibble and odd positions in the low one, so "C" at
        // position 0 gives 0xC0 and at position 1 gives 0x0C, and two calls XORed into the same
        // byte build one packed pair.
        return ((position & 1) == 0) ? (byte) (value << 0x0004) : value;
    }
    
    private static byte packSpecNibble(FieldSpec spec, int position)
    {
        // Produces the profile pad value in the same nibble placement as packNibble, so padding
        // and real characters can be XORed into one buffer by position.
        return ((position & 1) == 0) ? (byte) (spec.padByte << 0x0004) : (byte) spec.padByte;
    }
    
    /**
     * Sorts an application into categories 1 to 5; anyFieldEnabled is the only caller and accepts
     * 1 to 4. Fixed-type specs always return 5; otherwise the spec mask, then the shape of the
     * data fields, decides.
     */
    private static byte classifyField(SessionState field)
    {
        if (field.spec.fixedType)
        {
            return 5;
        }
        else
        {
            // Bit 0x2000000 is cleared before comparing, so masks that differ only in that bit
            // fall into the same category.
            long mask = ByteUtil.toMask(field.spec.mask) & ~0x2000000L;
            
            if (mask == 20992L || mask == 59393L)
            {
                return 1;
            }
            else
            {
                if (mask == 255L || mask == 721104L)
                {
                    return 2;
                }
                else
                {
                    if (mask == 1037056L || mask == 458752L || mask == 479232L || mask == 196608L || mask == 217088L || mask == 5439488L || mask == 6311936L)
                    {
                        return 3;
                    }
                    else
                    {
                        // Falls through to the data-field shape when the mask matches none of the
                        // listed values.
                        if (field.dataFieldCount != 0)
                        {
                            // Category 2 when there is one data field whose minimum and maximum
                            // lengths are equal, or in text mode; category 4 when the first field
                            // may be empty and the pad byte is zero; otherwise 3.
                            return (field.dataFieldCount == 1 && field.token[0] == field.nonce[0]) || field.spec.textMode ? (byte) 2 : (field.dataFieldCount > 0 && field.token[0] == 0 && field.spec.padByte == 0L ? (byte) 4 : (byte) 3);
                        }
                        else
                        {
                            // No data fields at all counts as category 1.
                            return 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes one check character with an accumulator kept in 1..base and doubled modulo base+1.
     * Numeric input uses base 10; otherwise base 16 gives a hex character. Example with digit
     * values 1 then 2 in numeric mode: acc 10, 10+1 is 11, reduced to 1, doubled to 2; 2+2 is 4,
     * doubled to 8; the check is 11-8 = 3, returned as '3'.
     */
    public static byte computeCheckDigit(byte[] data, int length, boolean numeric)
    {
        if (data == null || data.length < length)
        {
            // -1 signals bad input; checkCheckChar compares against a char, so -1 never matches a
            // real character.
            return (byte) -1;
        }
        else
        {
            byte base = numeric ? (byte) 10 : (byte) 16;
            byte limit = (byte) (base + 1);
            byte acc = base;
            
            for (int i = 0; i < length; i++)
            {
                // A negative value from ByteUtil.digitValue means a character outside the digit
                // set, and the whole computation is abandoned.
                byte digit = ByteUtil.digitValue(data[i]);
                
                if (digit < 0)
                {
                    return (byte) -1;
                }
                else
                {
                    // The sum is brought back into 1..base rather than 0..base-1, which keeps the
                    // doubling step from collapsing to zero.
                    digit = (byte) (acc + digit);
                    
                    if (digit > base)
                    {
                        digit -= base;
                    }
                    
                    // Doubling modulo limit keeps acc in 1..limit-1; for base 10 a sum of 10
                    // doubles to 20 and becomes 9.
                    acc = (byte) (digit << 0x0001);
                    
                    if (acc > limit)
                    {
                        acc -= limit;
                    }
                }
            }
            
            // The check value lies in 1..base, and base itself is mapped to 0 below, so the final
            // digit fits the base.
            int check = (byte) (limit - acc);
            
            if (check == base)
            {
                check = 0;
            }
            
            // Values 0 to 9 become ASCII '0' to '9'; hex values 10 to 15 become 'A' to 'F', for
            // example 12 becomes 65 + 2 = 'C'.
            if (check < 10)
            {
                check += 48;
                
                return (byte) check;
            }
            else
            {
                check += 65;
                
                return (byte) (check - 10);
            }
        }
    }
    
    /**
     * Raises the event counters of counted, enabled applications from a decoded reactivation
     * string. The first slotCount characters are hex lengths, one per matching application; the
     * rest are the counters back to back. Example with two slots: "23" + "0A1F4" sets slot one to
     * 0x0A = 10 and slot two to 0x1F4 = 500. An empty code leaves all counters alone and returns
     * 0.
     */
    private static int applyCounterValues(String code, OcraToken token, boolean lenient, boolean flagged)
    {
        if (!ByteUtil.isNullOrEmpty(code))
        {
            int slotCount = 0;
            byte[] slots = new byte[8];
            SessionState[] fields = token.getFields();
            
            for (int i = 0; i < token.count; i++)
            {
                // Only applications in the requested group are counted: the secondary ones when
                // flagged is set, the primary ones otherwise. Their order in fields sets the order
                // of the length digits.
                if (fields[i].enabled && fields[i].spec.counted && ((flagged && fields[i].secondary) || (!flagged && !fields[i].secondary)))
                {
                    slots[slotCount] = fields[i].index;
                    
                    slotCount = (byte) ++slotCount;
                }
            }
            
            // Too few characters to hold even the length digits gives -4014, which errorMessage
            // reports as a bad reactivation counter length.
            if (code.length() < slotCount)
            {
                return -4014;
            }
            else
            {
                String lengths = code.substring(0, slotCount);
                String values = code.substring(slotCount);
                int offset = 0;
                
                for (int i = 0; i < slotCount; i++)
                {
                    // Each length is a single hex character, so one counter spans at most 15 hex
                    // digits.
                    int parsed = Integer.parseInt(new StringBuffer().append(lengths.charAt(i)).toString(), 16);
                    
                    if (parsed + offset > values.length())
                    {
                        // When lenient is set and the algorithm is 7 or below, a short string ends
                        // processing as success; counters already raised keep their new values and
                        // the rest are left unchanged.
                        if (token.profile.algorithm <= 7 && lenient)
                        {
                            return 0;
                        }
                        else
                        {
                            return -4014;
                        }
                    }
                    else
                    {
                        String chunk = values.substring(offset, offset + parsed);
                        byte slot = slots[i];
                        long counter = Long.parseLong(chunk, 16);
                        
                        // Counters only ever move forward; a smaller value in the code is ignored.
                        if (counter > token.findField(slot).counter)
                        {
                            token.findField(slot).counter = counter;
                        }
                        
                        offset += parsed;
                    }
                }
            }
        }
        
        return 0;
    }
    
    public static long remainingSeconds(long expiry)
    {
        // Seconds from now until the given epoch-second expiry, negative once it has passed.
        return expiry - System.currentTimeMillis() / 1000L;
    }
    
    /**
     * Turns a reactivation code into the plain layout that applyCounterValues reads. A prefix of
     * hex length digits is kept; the body is hex, decrypted with triple-DES under the given key,
     * and cut into pieces by those digits. The result keeps the prefix and replaces the body with
     * the decrypted pieces. An empty code gives success with a null value.
     */
    private static ActivationPayload decodeActivationCode(OcraToken token, String code, byte[] key, boolean skipPrefix)
    {
        String result = null;
        
        if (!ByteUtil.isNullOrEmpty(code))
        {
            int prefixLength;
            
            // The secondary activation path passes its secondary flag here, which fixes the prefix
            // at one length digit.
            if (skipPrefix)
            {
                prefixLength = 1;
            }
            else
            {
                byte length = 0;
                SessionState[] fields = token.getFields();
                
                // Otherwise there is one length digit per enabled, counted primary application,
                // the same set applyCounterValues uses when flagged is false.
                for (int i = 0; i < token.count; i++)
                {
                    if (fields[i].enabled && !fields[i].secondary && fields[i].spec.counted)
                    {
                        length = (byte) ++length;
                    }
                }
                
                prefixLength = length;
            }

            if (code.length() < prefixLength)
            {
                return new ActivationPayload(-4020);
            }
            else
            {
                String prefix = code.substring(0, prefixLength);
                String body = code.substring(prefixLength);
                // Hex parsing needs whole bytes, so an odd body gets a trailing '0' that is
                // removed again after decryption.
                boolean odd = body.length() % 2 != 0;
                
                body = odd ? new StringBuffer().append(body).append("0").toString() : body;
                
                byte[] bodyBytes = ByteUtil.hexToBytes(body);
                
                // For algorithm 7 and below the body must decode to exactly 32 bytes, which is 64
                // hex characters; any other size gives -4020, the reactivation code length error.
                if (token.profile.algorithm <= 7 && bodyBytes.length != 32)
                {
                    ByteUtil.wipe(bodyBytes);
                    
                    return new ActivationPayload(-4020);
                }
                else
                {
                    // Mode 2 is CBC for algorithm 7 and below, which the fixed 32-byte size
                    // satisfies; newer algorithms use mode 3, CFB with 8-bit feedback, which
                    // accepts any length.
                    byte[] decrypted = decryptData((byte) 2, token.profile.algorithm <= 7 ? (byte) 2 : (byte) 3, key, null, bodyBytes).getData();
                    String hex = ByteUtil.bytesToHex(decrypted);
                    
                    if (odd)
                    {
                        // Drops the character that stands for the pad digit added before
                        // decryption.
                        hex = hex.substring(0, hex.length() - 1);
                    }
                    
                    StringBuffer buffer = new StringBuffer(prefix);
                    int offset = 0;
                    
                    for (int i = 0; i < prefixLength; i++)
                    {
                        int parsed = Integer.parseInt(new StringBuffer().append(prefix.charAt(i)).toString(), 16);
                        
                        // If the length digits ask for more text than was decrypted, algorithm 7
                        // and below returns the undecrypted input as success, while newer
                        // algorithms report -4020.
                        if (parsed + offset > hex.length())
                        {
                            ByteUtil.wipe(bodyBytes);
                            ByteUtil.wipe(decrypted);
                            
                            if (token.profile.algorithm <= 7)
                            {
                                return new ActivationPayload(0, code);
                            }
                            else
                            {
                                return new ActivationPayload(-4020);
                            }
                        }
                        else
                        {
                            // Each piece is parsed later as one hex counter by applyCounterValues.
                            buffer.append(hex.substring(offset, offset + parsed));
                            
                            offset += parsed;
                        }
                    }
                    
                    result = buffer.toString();
                    
                    ByteUtil.wipe(bodyBytes);
                    ByteUtil.wipe(decrypted);
                }
            }
        }
        
        return new ActivationPayload(0, result);
    }
    
    /**
     * Checks a signing request and gathers the strings to sign. It parses the image, unlocks it
     * either with a secret key or through Authenticator.verifyCode on code, checks the application
     * index, then validates the optional challenge, data fields and prefix in that order. The
     * first failure returns a VerifyResult with its error code and the token. On success values
     * holds at most the challenge, the data fields or a 16-hex-character hash, with a later step
     * replacing an earlier one.
     */
    private static VerifyResult validateSignRequest(byte[] image, byte[] header, int fieldIndex, String code, byte[] secret, boolean needsAuth, String challenge, boolean requireChallenge, String[] dataFields, boolean hasFields, String prefix, boolean strictFields) throws AuthException
    {
        VerifyResult result = null;
        OcraToken token;
        
        if (needsAuth)
        {
            // With a secret key, parsing and session setup use the key directly and no code check
            // is done.
            token = ImageCodec.parseImage(image, header, secret);
            
            // Only statuses 1 and 3 may sign; anything else gives -4031.
            if (!token.isUsable())
            {
                result = new VerifyResult(-4031, token, null, 0);
                
                return result;
            }
            else
            {
                Authenticator.initSession(token, null, null, secret);
            }
        }
        else
        {
            token = ImageCodec.parseImage(image, header);
            
            if (!token.isUsable())
            {
                result = new VerifyResult(-4031, token, null, 0);
                
                return result;
            }
        }

        // Indexes are 1-based and limited to count, so 0 or anything above count gives -4032.
        if(fieldIndex <= 0 || fieldIndex > token.count)
        {
            result = new VerifyResult(-4032, token, null, 0);
        }
        else
        {
            SessionState field = token.findField(fieldIndex);
            
            if (!field.enabled)
            {
                result = new VerifyResult(-4033, token, null, 0);
            }
            else
            {
                if (!needsAuth)
                {
                    // Without a secret key, code is checked by Authenticator; its failure code and
                    // remaining attempt count are passed back unchanged.
                    com.token.sdk.core.result.VerifyResult verification = Authenticator.verifyCode(code, token);
                    
                    if (verification.getCode() != 0)
                    {
                        result = new VerifyResult(verification.getCode(), token, null, verification.getRemainingAttempts());
                        
                        return result;
                    }
                    
                    // The key returned by verification is used to decrypt the stored iv and
                    // chainKey into the key and tag seeds when those are still empty.
                    token.updateSecrets(verification.getKey());
                }
                
                String[] values = null;
                
                if (requireChallenge)
                {
                    if (challenge == null)
                    {
                        result = new VerifyResult(-4034, token, null, 0);
                        
                        return result;
                    }

                    // field.token holds minimum lengths and field.nonce maximum lengths, as
                    // getTokenInfo reports them, so the challenge is checked against the first
                    // field's bounds.
                    if (challenge.length() < field.token[0] || challenge.length() > field.nonce[0])
                    {
                        result = new VerifyResult(-4035, token, null, 0);
                        
                        return result;
                    }

                    if (!isValidCharset(field, challenge))
                    {
                        result = new VerifyResult(-4044, token, null, 0);
                        
                        return result;
                    }
                    
                    // The challenge becomes the single value to sign; a data-field step below
                    // replaces it.
                    values = new String[]
                    {
                        challenge
                    };
                }
                
                if (hasFields)
                {
                    if (dataFields == null)
                    {
                        result = new VerifyResult(-4036, token, null, 0);
                        
                        return result;
                    }

                    // More fields than the application defines gives -4037; fewer are allowed.
                    if (dataFields.length > field.dataFieldCount)
                    {
                        result = new VerifyResult(-4037, token, null, 0);
                        
                        return result;
                    }

                    if(!strictFields)
                    {
                        // Tracks whether an empty field has been seen, so fields must be filled
                        // from the front with no gaps.
                        boolean previousEmpty = false;
                        
                        for (int i = 0; i < dataFields.length; i++)
                        {
                            String item = dataFields[i];

                            if (item == null)
                            {
                                result = new VerifyResult(-4038, token, null, 0);
                                
                                return result;
                            }
                            else if (item.length() < field.token[i] || item.length() > field.nonce[i])
                            {
                                result = new VerifyResult(-4039, token, null, 0);
                                
                                return result;
                            }
                            else if (!isValidCharset(field, item))
                            {
                                result = new VerifyResult(-4044, token, null, 0);
                                
                                return result;
                            }
                            else if (previousEmpty && !ByteUtil.isNullOrEmpty(item))
                            {
                                result = new VerifyResult(-4065, token, null, 0);
                                
                                return result;
                            }
                            else
                            {
                                previousEmpty = ByteUtil.isNullOrEmpty(item);
                            }
                        }
                        
                        values = dataFields;
                    }
                    else
                    {
                        // Strict mode ignores per-field lengths and charsets and instead caps each
                        // field at 32000 characters with a fixed character set, then signs one
                        // hash of all fields joined together.
                        int totalLength = 0;
                        int index = 0;
                        
                        while (index < dataFields.length)
                        {
                            String item = dataFields[index];

                            if (item == null)
                            {
                                result = new VerifyResult(-4038, token, null, 0);
                                
                                break;
                            }
                            else if (item.length() > 32000)
                            {
                                result = new VerifyResult(-4039, token, null, 0);
                                
                                break;
                            }
                            else
                            {
                                for(int j = 0; j < item.length(); j++)
                                {
                                    char ch = item.charAt(j);
                                    
                                    // Allowed characters are space, '%' through '?', 'A' through
                                    // 'Z', '_' and 'a' through 'z'; anything else gives -4044.
                                    if(ch < 0x20 || ch > 0x20 && ch < 0x25 || ch > 0x3F && ch < 0x41 || ch > 0x5A && ch < 0x5F || ch > 0x5F && ch < 0x61 || ch > 0x7A)
                                    {
                                        result = new VerifyResult(-4044, token, null, 0);
                                        
                                        break;
                                    }
                                }
                                
                                if(result == null)
                                {
                                    totalLength += item.length();
                                    index++;
                                }
                                else
                                {
                                    break;
                                }
                            }
                        }

                        if (result == null)
                        {
                            String[] joined = null;
                            
                            // If every field is empty the total length stays 0 and no hash is
                            // made, so values ends up null.
                            if(totalLength != 0)
                            {
                                StringBuffer buffer = new StringBuffer();

                                for (int j = 0; j < dataFields.length; j++)
                                {
                                    buffer.append(dataFields[j]);
                                }

                                String input = buffer.toString();
                                // All fields are joined with no separator and folded by
                                // hashChallengeString into 16 hex characters.
                                String hashed = hashChallengeString(input);
                                
                                joined = new String[]
                                {
                                    hashed
                                };
                            }
                            
                            result = new VerifyResult(0, token, joined, 0);
                        }

                        if(result.getCode() == 0)
                        {
                            values = result.values;
                        }
                        else
                        {
                            return result;
                        }
                    }
                }
                
                // A prefix, which generateOtpFromState passes from its suffix argument, is hashed
                // together with the first value so both are signed as one 16-hex-character string.
                if (prefix != null)
                {
                    // More than 1024 characters gives -4045.
                    if (prefix.length() > 1024)
                    {
                        result = new VerifyResult(-4045, token, null, 0);
                    }
                    else
                    {
                        StringBuffer buffer = new StringBuffer();
                        
                        // The prefix is uppercased before hashing, so case differences in it do
                        // not change the signature; the first value is appended as it is.
                        buffer.append(prefix.toUpperCase());
                        
                        if (values != null && values.length != 0)
                        {
                            buffer.append(values[0]);
                        }
                        
                        String input = buffer.toString();
                        String hashed = hashChallengeString(input);
                        String[] joined = new String[]
                        {
                            hashed
                        };
                        
                        result = new VerifyResult(0, token, joined, 0);
                    }
                    
                    if (result.getCode() != 0)
                    {
                        return result;
                    }
                    
                    values = result.values;
                }
                
                result = new VerifyResult(0, token, values, 0);
            }
        }
        
        return result;
    }
    
    /**
     * Unlike buildErrorOutput, carries the token status and a serialized image, so the caller can
     * store changes such as a spent retry or a lock.
     */
    private static ActivationResult buildErrorResult(int errorCode, OcraToken token, int extra)
    {
        return new ActivationResult(errorCode, token.state.status, ImageCodec.serialize(token), extra);
    }
    
    /**
     * Performs the activation itself. It parses the header, builds the serial, gets a key from the
     * caller or from userPassword, and checks the activation and reactivation codes for length,
     * characters and check characters. It then strips and optionally decrypts them and checks the
     * first code half against the profile key material through hashChallenge and
     * checkReactivation. Finally it raises counters and stores the code halves AES-encrypted under
     * the key in iv or chainKey. Every exit after parsing wipes the token secrets and the derived
     * key.
     */
    private static ActivationResult activateToken(String serialSuffix, String activationCode, String reactivationCode, String activationPassword, String nonce, String userPassword, byte[] key, boolean useKey, boolean secondary, byte[] header, byte[] secret) throws AuthException
    {
        int resultCode;
        OcraToken token;
        
        // Without a dynamic vector the token is parsed from the header bytes alone and its state
        // mode is set to 2.
        if (secret == null)
        {
            token = ImageCodec.parseImage(header);
            token.state.mode = 2;
        }
        else
        {
            token = ImageCodec.parseImage(header, secret);
        }
        
        // The serial keeps its first three characters from the header and takes the rest from the
        // activation string.
        token.profile.secret = new StringBuffer().append(token.profile.secret.substring(0, 3)).append(serialSuffix).toString();
        
        KeyResult keyResult;
        
        if(useKey)
        {
            // A caller-supplied key must be exactly 16 bytes; otherwise -4007 or -4008 is returned
            // through keyResult.
            resultCode = validateKeyLength(key);

            if (resultCode != 0)
            {
                keyResult = new KeyResult(resultCode, null);
            }
            else
            {
                Authenticator.initSession(token, null, null, key);

                keyResult = new KeyResult(0, key);
            }
        }
        else
        {
            // Without a supplied key, Authenticator derives one from userPassword; its error code,
            // if any, ends activation.
            keyResult = Authenticator.deriveKey(userPassword, token);
        }
        
        ActivationResult outcome;
        
        if (keyResult.getError() != 0)
        {
            token.wipeSecrets();
            outcome = buildErrorOutput(keyResult.getError());
        }
        else
        {
            byte[] token_seed = keyResult.key;
            // An activation password or nonce means the codes are encrypted and must be decrypted
            // before use.
            boolean hasExtra = !ByteUtil.isNullOrEmpty(activationPassword) || !ByteUtil.isNullOrEmpty(nonce);
            // The expected length is 16 characters in verbose mode or 20 otherwise, doubled when
            // the relevant case or cache flag asks for a second half. Example: not verbose, single
            // half, locked gives 20 + 1 = 21 characters.
            int pinLength = (token.profile.verbose ? 0x10 : 0x14) * (((secondary ? !token.profile.noCache : !token.profile.requireCase) ? 1 : 2));
            
            // A locked profile adds one trailing check character to the expected length.
            resultCode = (token.profile.locked ? 1 : 0) + pinLength;
            
            if (activationCode.length() != resultCode)
            {
                resultCode = -4012;
            }
            else if ((token.profile.verbose ? !ByteUtil.isAlphanumeric(activationCode) : !ByteUtil.isDigits(activationCode)))
            {
                resultCode = -4013;
            }
            else if (token.profile.locked && !checkCheckChar(new StringBuffer().append(serialSuffix).append(activationCode).toString(), token.profile.verbose))
            {
                resultCode = -4023;
            }
            else if (ByteUtil.isNullOrEmpty(reactivationCode))
            {
                resultCode = 0;
            }
            else if (!(token.profile.verbose ? ByteUtil.isAlphanumeric(reactivationCode) : ByteUtil.isDigits(reactivationCode)))
            {
                // A reactivation code in the wrong character set gives -4021 when the codes are
                // encrypted and -4015 otherwise.
                resultCode = hasExtra ? -4021 : -4015;
            }
            else if (token.profile.algorithm >= 8 || !hasExtra)
            {
                boolean verbose = token.profile.verbose;
                String checked = reactivationCode;
                
                if (token.profile.algorithm <= 7 && !verbose)
                {
                    checked = ByteUtil.normalize(checked);
                    verbose = true;
                }
                
                resultCode = checkCheckChar(checked, verbose) ? 0 : -4016;
            }
            else
            {
                resultCode = 0;
            }
            
            if (resultCode != 0)
            {
                token.wipeSecrets();
                ByteUtil.wipe(token_seed);
                outcome = buildErrorOutput(resultCode);
            }
            else
            {
                // Check characters are removed before use: the activation code's when the profile
                // is locked, and for newer algorithms the reactivation code's, before
                // normalization.
                activationCode = token.profile.locked ? activationCode.substring(0, activationCode.length() - 1) : activationCode;
                reactivationCode = !ByteUtil.isNullOrEmpty(reactivationCode) && token.profile.algorithm >= 8 ? reactivationCode.substring(0, reactivationCode.length() - 1) : reactivationCode;
                
                if (!token.profile.verbose)
                {
                    activationCode = ByteUtil.normalize(activationCode);

                    if (!ByteUtil.isNullOrEmpty(reactivationCode))
                    {
                        reactivationCode = ByteUtil.normalize(reactivationCode);
                    }
                }
                
                // For algorithm 7 and below the reactivation code's last character is removed only
                // after normalization, matching where its check was computed.
                reactivationCode = !ByteUtil.isNullOrEmpty(reactivationCode) && token.profile.algorithm <= 7 ? reactivationCode.substring(0, reactivationCode.length() - 1) : reactivationCode;
                
                CodeParts codeParts = new CodeParts(activationCode, reactivationCode);
                activationCode = codeParts.prefix;
                reactivationCode = codeParts.suffix;
                
                int extraLength = (ByteUtil.isNullOrEmpty(activationPassword) ? 0 : activationPassword.length()) + (ByteUtil.isNullOrEmpty(nonce) ? 0 : nonce.length());
                DecodedParts decoded;
                
                if (extraLength != 0)
                {
                    String input = (ByteUtil.isNullOrEmpty(nonce) ? "" : nonce) + (ByteUtil.isNullOrEmpty(activationPassword) ? "" : activationPassword);
                    // The decryption key is the first 16 bytes of SHA-1 over the nonce followed by
                    // the activation password.
                    byte[] transform = hashData((byte) 2, input.getBytes()).getData();
                    byte[] derivedKey = new byte[16];
                    String encrypted;
                    
                    System.arraycopy(transform, 0, derivedKey, 0, derivedKey.length);
                    ByteUtil.wipe(transform);
                    
                    if (token.profile.algorithm <= 7)
                    {
                        // For older algorithms the profile key material is itself decrypted in
                        // place with triple-DES ECB under this key before hashChallenge uses it.
                        byte[] updated = decryptData((byte) 2, (byte) 1, derivedKey, null, token.profile.keyMaterial).getData();
                        
                        System.arraycopy(updated, 0, token.profile.keyMaterial, 0, updated.length);
                        ByteUtil.wipe(updated);
                        
                        // encryptSlice decrypts 16 hex characters, one 8-byte block, in ECB mode;
                        // a second block is decrypted when the case flag doubled the code length.
                        encrypted = encryptSlice(activationCode, derivedKey, (byte) 1, 0, 16);
                        
                        if (token.profile.requireCase)
                        {
                            encrypted = new StringBuffer().append(encrypted).append(encryptSlice(activationCode, derivedKey, (byte) 1, 16, 16)).toString();
                        }
                    }
                    else
                    {
                        // Newer algorithms decrypt the whole activation code at once in CFB mode,
                        // which accepts any length.
                        encrypted = encryptSlice(activationCode, derivedKey, (byte) 2, 0, activationCode.length());
                    }
                    
                    // The reactivation code is decrypted with the same derived key; secondary
                    // activation forces a single length digit.
                    ActivationPayload payload = decodeActivationCode(token, reactivationCode, derivedKey, secondary);
                    
                    ByteUtil.wipe(derivedKey);

                    if (payload.code != 0)
                    {
                        ByteUtil.wipe(derivedKey);
                        decoded = new DecodedParts(payload.code);
                    }
                    else
                    {
                        reactivationCode = payload.value;
                        
                        ByteUtil.wipe(derivedKey);
                        payload.value = null;
                        decoded = new DecodedParts(0, encrypted, reactivationCode);
                    }
                }
                else
                {
                    // Plain codes go through unchanged.
                    decoded = new DecodedParts(0, activationCode, reactivationCode);
                }
                
                if (decoded.code != 0)
                {
                    token.wipeSecrets();
                    ByteUtil.wipe(token_seed);
                    
                    codeParts.prefix = null;
                    codeParts.suffix = null;
                    
                    outcome = buildErrorOutput(decoded.code);
                }
                else
                {
                    boolean hasSecondKey = !ByteUtil.isNullOrEmpty(userPassword);
                    String firstPart = decoded.first;
                    String secondPart = decoded.second;
                    // Only the first 8 bytes of the activation code form the key half checked
                    // here; the rest is used below as a second half when needed.
                    byte[] firstBytes = ByteUtil.hexToBytes(firstPart);
                    byte[] keyHalf = new byte[8];
                    
                    System.arraycopy(firstBytes, 0, keyHalf, 0, keyHalf.length);
                    
                    // With first set to false hashChallenge decrypts, using the profile key
                    // material and a salt from the serial as IV.
                    byte[] firstOut = hashChallenge(token, keyHalf, false);
                    
                    // A non-null outcome means the check failed or the token became locked; null
                    // means carry on.
                    outcome = checkReactivation(firstOut, token);
                    
                    if (outcome != null)
                    {
                        ByteUtil.wipe(firstBytes);
                        ByteUtil.wipe(keyHalf);
                        ByteUtil.wipe(firstOut);
                    }
                    else
                    {
                        // combined collects two 8-byte halves; the second stays zero when no
                        // second half is checked.
                        byte[] combined = new byte[16];
                        
                        System.arraycopy(firstOut, 0, combined, 0, firstOut.length);
                        
                        // A second half is checked only if some application is flagged and the
                        // first check left the status at 1.
                        if (token.hasFlaggedField() && token.isActivated())
                        {
                            // With useKeyHalf the same first half is encrypted, not decrypted;
                            // otherwise bytes 8 to 15 of the activation code are decrypted.
                            boolean useKeyHalf = secondary ? !token.profile.noCache : !token.profile.requireCase;
                            byte[] secondHalf = new byte[8];
                            
                            if (!useKeyHalf)
                            {
                                System.arraycopy(firstBytes, keyHalf.length, secondHalf, 0, secondHalf.length);
                            }
                            
                            byte[] extra = hashChallenge(token, useKeyHalf ? keyHalf : secondHalf, useKeyHalf);
                            
                            outcome = checkReactivation(extra, token);
                            
                            if (outcome != null)
                            {
                                ByteUtil.wipe(firstBytes);
                                ByteUtil.wipe(keyHalf);
                                ByteUtil.wipe(firstOut);
                                ByteUtil.wipe(combined);
                                ByteUtil.wipe(secondHalf);
                                ByteUtil.wipe(extra);

                                if (outcome.getCode() == 0)
                                {
                                    outcome.setResult(header);
                                }

                                token.wipeSecrets();
                                ByteUtil.wipe(token_seed);

                                codeParts.prefix = null;
                                codeParts.suffix = null;

                                decoded.first = null;
                                decoded.second = null;

                                return outcome;
                            }
                            
                            System.arraycopy(extra, 0, combined, firstOut.length, extra.length);
                            
                            ByteUtil.wipe(secondHalf);
                            ByteUtil.wipe(extra);
                        }
                        
                        // Counters from the reactivation code are raised only after both halves
                        // pass, so a rejected code leaves them unchanged.
                        resultCode = applyCounterValues(secondPart, token, hasExtra, secondary);
                        
                        if (resultCode != 0)
                        {
                            ByteUtil.wipe(firstBytes);
                            ByteUtil.wipe(keyHalf);
                            ByteUtil.wipe(firstOut);
                            ByteUtil.wipe(combined);
                            
                            outcome = buildErrorOutput(resultCode);
                        }
                        else
                        {
                            // The 16 combined bytes are AES-CBC encrypted under the key, and
                            // updateSecrets later decrypts them into the key or tag seed.
                            byte[] tail = encryptData((byte) 3, (byte) 2, token_seed, null, combined).getData();
                            
                            System.arraycopy(tail, 0, secondary ? token.state.chainKey : token.state.iv, 0, 16);
                            
                            // The remaining attempts, retry flags and keyed flag are reset from
                            // the profile and the password choice for the newly activated token.
                            token.state.remaining = token.profile.attemptLimit;
                            token.state.flags = token.profile.padding;
                            token.state.keyed = hasSecondKey;
                            
                            outcome = buildErrorResult(0, token, 0);
                            
                            ByteUtil.wipe(firstBytes);
                            ByteUtil.wipe(keyHalf);
                            ByteUtil.wipe(firstOut);
                            ByteUtil.wipe(combined);
                        }
                    }
                    
                    if (outcome.getCode() == 0)
                    {
                        outcome.setResult(header);
                    }
                    
                    token.wipeSecrets();
                    ByteUtil.wipe(token_seed);
                    
                    codeParts.prefix = null;
                    codeParts.suffix = null;
                    
                    decoded.first = null;
                    decoded.second = null;
                }
            }
        }
        
        return outcome;
    }
    
    /**
     * Public entry point for activation. It validates the activation string, the dynamic vector
     * and the password-plus-nonce size, and splits the string into header bytes, a 7-character
     * serial suffix and the activation digits for activateToken. Exceptions become their own code
     * or -4999.
     */
    public static ActivationResult activate(String xfad, String reactivationCode, String activationPassword, String nonce, String userPassword, byte[] key, boolean useKey, boolean secondary, byte[] header)
    {
        ActivationResult outcome;
        
        try
        {
            int resultCode;
            
            if (xfad == null)
            {
                resultCode = -4017;
            }
            else if (!ByteUtil.isAlphanumeric(xfad))
            {
                resultCode = -4019;
            }
            else if (xfad.length() <= 4)
            {
                resultCode = -4018;
            }
            else if ((byte) (xfad.charAt(3) - 48) <= 7)
            {
                // The short format accepts only four exact lengths; for example a 150-character
                // string gives -4018.
                resultCode = xfad.length() == 146 || xfad.length() == 142 || xfad.length() == 166 || xfad.length() == 158 ? 0 : -4018;
            }
            else
            {
                resultCode = xfad.length() >= 205 && xfad.length() <= 1738 ? 0 : -4018;
            }
            
            if (resultCode == 0)
            {
                boolean shortPayload = (byte) (xfad.charAt(3) - 48) <= 7;
                
                if (shortPayload)
                {
                    // A dynamic vector is optional but must be 56 bytes for the short format or 80
                    // to 223 bytes for the long one, otherwise -4005.
                    resultCode = header == null || header.length == 56 ? 0 : -4005;
                }
                else
                {
                    resultCode = header == null || (header.length >= 80 && header.length <= 223) ? 0 : -4005;
                }
                
                if (resultCode == 0)
                {
                    int extraLength = (ByteUtil.isNullOrEmpty(activationPassword) ? 0 : activationPassword.length()) + (ByteUtil.isNullOrEmpty(nonce) ? 0 : nonce.length());
                    
                    // Activation password and nonce together may hold at most 512 characters,
                    // otherwise -4022.
                    resultCode = extraLength <= 512 ? 0 : -4022;
                }
            }
            
            ParsedCode parsed;
            
            if (resultCode != 0)
            {
                parsed = new ParsedCode(resultCode);
            }
            else
            {
                boolean longFormat = (byte) (xfad.charAt(3) - 48) >= 8;
                // The long format first reads only 4 bytes, enough to find its length; the short
                // format reads its 56-byte header at once.
                byte[] xcode = ByteUtil.hexToBytes(longFormat ? xfad.substring(0, 8) : xfad.substring(0, 56 * 2));
                
                if (longFormat)
                {
                    // The header announces its own length in bytes 2 and 3
                    int xcodeLength = ((xcode[2] & 0xFF) << 0x0008) + (xcode[3] & 0xFF) + 4;
                    
                    // The string must also hold the 7 serial characters after the header, taking
                    // two characters each in the spread form, or -4018 is returned.
                    if (xcodeLength * 2 + (xcode[1] <= 7 ? 2 : 1) * 7 > xfad.length())
                    {
                        return buildErrorOutput(-4018);
                    }
                    
                    xcode = ByteUtil.hexToBytes(xfad.substring(0, xcodeLength * 2));
                }
                
                // With header byte 1 at most 7 each serial character takes two positions and the
                // second one is kept; otherwise the serial is 7 plain characters.
                int ln = (xcode[1] <= 7 ? 2 : 1);
                int pos = (xcode[1] <= 7 ? 1 : 0);
                int index = (xcode.length * 2);
                String substring = xfad.substring(index, index + 7 * ln);
                String eid = "";
                
                // For the spread form the loop takes characters 1, 3, 5, 7, 9, 11 and 13 of a
                // 14-character run after the header.
                for (int i = 0; i < 7 * ln; i += ln)
                {
                    eid += substring.charAt(i + pos);
                }
                
                // Whatever follows the serial is the activation code itself.
                substring = xfad.substring((xcode[1] <= 7 ? 2 : 1) * 7 + (xcode.length * 2));
                parsed = new ParsedCode(resultCode, xcode, eid, substring);
            }
            
            // The dynamic vector is passed on as activateToken's secret argument, so a null one
            // makes activateToken parse from the header bytes alone.
            return parsed.error != 0 ? buildErrorOutput(parsed.error) : activateToken(parsed.serial, parsed.activationCode, reactivationCode, activationPassword, nonce, userPassword, key, useKey, secondary, parsed.bytes, header);
        }
        catch (AuthException ex)
        {
            outcome = buildErrorOutput(ex.getCode());
        }
        catch (Exception e)
        {
            Logger.log("Unknown error", e);
            
            outcome = buildErrorOutput(-4999);
        }
        
        return outcome;
    }
    
    /**
     * Checks a decrypted code half for the older algorithms by requiring it to be unchanged by
     * Permutation.apply. It returns null to let activation go on, or a result that ends it. A
     * mismatch spends a retry flag when any remain, otherwise locks the token or moves it to
     * status 3. Newer algorithms skip the check and are marked activated.
     */
    private static ActivationResult checkReactivation(byte[] response, OcraToken token)
    {
        if (token.profile.algorithm < 8)
        {
            // The permutation runs on a copy, so the caller's bytes stay as they are for later
            // use.
            byte[] clone = new byte[response.length];
            
            System.arraycopy(response, 0, clone, 0, response.length);
            
            Permutation.apply(clone);
            
            int check = 1;
            
            for (int i = 0; i < response.length; i++)
            {
                if (response[i] != clone[i])
                {
                    check = 0;
                    break;
                }
            }
            
            ByteUtil.wipe(clone);
            
            if (check == 0)
            {
                // A token that was never activated, or a profile with no retry allowance, fails at
                // once with -4023.
                if (token.isNotActivated())
                {
                    return buildErrorOutput(-4023);
                }
                else if (token.profile.padding == 0)
                {
                    return buildErrorOutput(-4023);
                }
                else if (token.state.flags > 0)
                {
                    // Each failed check spends one flag, and the serialized image in the result
                    // records the new count.
                    token.state.flags--;
                    
                    return buildErrorResult(-4023, token, token.state.flags);
                }
                else
                {
                    if (token.profile.retryLimit == 0)
                    {
                        // With no retry limit configured the token is locked: secrets wiped,
                        // status 2 and error -4024.
                        token.wipeSecrets();
                        token.state.status = 2;
                        
                        return buildErrorResult(-4024, token, 0);
                    }
                    else
                    {
                        // Status 3 is accepted by isUsable but not by isActivated, so activation
                        // goes on but skips the second-half check.
                        token.state.status = 3;
                        
                        return null;
                    }
                }
            }
        }
        
        token.state.status = 1;
        
        return null;
    }
    
    /**
     * Validates the arguments with validateCryptoArgs, then encrypts with cryptBlock; a validation
     * failure returns only the error code with no data.
     */
    public static CryptoResult encryptData(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data)
    {
        int code = validateCryptoArgs(algorithm, mode, key, iv, data);
        
        if (code != 0)
        {
            return new CryptoResult(code);
        }
        else
        {
            byte[] rslt = cryptBlock(true, algorithm, mode, key, iv, data);
            
            return new CryptoResult(code, rslt);
        }
    }
    
    /**
     * Hashes data with MD5, SHA-1 or SHA-256 for algorithm 1, 2 or 3. Null data gives -4055 and
     * any other algorithm -4051; the default branch cannot be reached because the value was
     * already checked.
     */
    public static CryptoResult hashData(byte algorithm, byte[] data)
    {
        if (data == null)
        {
            return new CryptoResult(-4055);
        }
        else if (algorithm == 1 || algorithm == 2 || algorithm == 3)
        {
            Digest digest;
            
            switch ((int) algorithm)
            {
                case 1:
                default:
                    digest = new MD5Digest();
                    break;
                case 2:
                    digest = new SHA1Digest();
                    break;
                case 3:
                    digest = new SHA256Digest();
                    break;
            }
            
            byte[] hash = new byte[digest.getDigestSize()];
            
            digest.update(data, 0, data.length);
            digest.doFinal(hash, 0);
            
            return new CryptoResult(0, hash);
        }
        else
        {
            return new CryptoResult(-4051);
        }
    }
    
    /**
     * Parses the image without unlocking it and copies profile, state and per-application settings
     * into a TokenInfo, stamped with the current epoch second. Parsing errors come back as the
     * code carried by the exception, and anything else as -4999.
     */
    public static TokenInfo getTokenInfo(byte[] image, byte[] header)
    {
        TokenInfo info;
        
        try
        {
            OcraToken token = ImageCodec.parseImage(image, header);
            
            info = new TokenInfo(0);
            
            info.setAlgorithm(token.profile.algorithm);
            info.setStatus(token.state.status);
            info.setSerialNumber(token.profile.secret);
            info.setCheckEnabled(token.profile.checkEnabled);
            info.setKeyed(token.state.keyed);
            info.setMinLength(token.profile.minLength);
            info.setMaxLength(token.profile.maxLength);
            info.setStrict(token.profile.strict);
            info.setDigitAlgorithm(token.profile.digitAlgorithm);
            info.setRetryDisabled(token.profile.retryLimit == 0);
            info.setAttemptLimit(token.profile.attemptLimit);
            info.setRemaining(token.state.remaining);
            info.setPadding(token.profile.padding);
            info.setFlags(token.state.flags);
            info.setAllowRaw(token.profile.allowRaw);
            info.setRequireCase(token.profile.requireCase);
            info.setNoCache(token.profile.noCache);
            info.setVerbose(token.profile.verbose);
            info.setLocked(token.profile.locked);
            info.setTimestamp(System.currentTimeMillis() / 1000L);
            
            ApplicationInfo[] apps = new ApplicationInfo[token.count];
            SessionState[] fields = token.getFields();
            
            for (int i = 0; i < token.count; i++)
            {
                ApplicationInfo app = new ApplicationInfo();
                SessionState field = fields[i];
                
                app.setIndex(field.index);
                app.setName(field.name);
                app.setEnabled(field.enabled);
                app.setSecondary(field.secondary);
                app.setCodeLength(field.codeLength);
                app.setExtraLength(field.extraLength);
                app.setCounted(field.counted);
                app.setDataFieldCount(field.dataFieldCount);
                // token holds the minimum data-field lengths and nonce the maximum ones, the same
                // bounds validateSignRequest enforces.
                app.setMinLengths(field.token);
                app.setMaxLengths(field.nonce);
                app.setCounter(field.counter);
                app.setLastUsed(field.lastUsed);
                app.setTimeBased(field.spec.timeBased);
                app.setCounterBased(field.spec.counted);
                
                apps[i] = app;
            }
            
            info.setApplications(apps);
        }
        catch (AuthException ex)
        {
            info = new TokenInfo(ex.getCode());
        }
        catch (Exception e)
        {
            Logger.log("Unknown error", e);
            
            info = new TokenInfo(-4999);
        }
        
        return info;
    }
    
    // The result code is always reported as 0
    private static OtpResult buildOutput(int resultCode, OcraToken token, String otp, String extraCode)
    {
        return new OtpResult(0, token.state.status, ImageCodec.serialize(token), 0, otp, extraCode);
    }
    
    /**
     * Builds one code for an application. It can derive a per-application key, places the counter,
     * a challenge hash and a time step in a 16-byte block, then signs the message from
     * buildMessage into that block with mixSeed. formatResult turns the block into digits, after
     * which the counter and time digits and a check digit are written into fixed positions and
     * formatOtpBytes builds the result. The counter is stored back on the field as a side effect.
     */
    protected static OtpResult generateOtp(OcraToken token, int fieldIndex, String[] dataFields, String challenge, long timeOffset)
    {
        SessionState field = token.findField(fieldIndex);
        
        // For primary applications other than index 1 the key seed is replaced with the first 16
        // bytes of SHA-256 over the 16-byte key, the first 10 serial bytes and the first 12 name
        // bytes. The serial must have at least 10 bytes and the name at least 12.
        if (token.profile.deriveAppKeys && !field.secondary && field.index != 0x01)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            
            out.write(token.state.key, 0, 16);
            out.write(token.profile.secret.getBytes(), 0, 10);
            out.write(field.name.getBytes(), 0, 12);
            
            byte[] hash = out.toByteArray();
            byte[] hashed = hashData((byte) 3, hash).getData();
            
            System.arraycopy(hashed, 0, token.state.key, 0, 16);
            out.reset();
            
            ByteUtil.wipe(hash);
            ByteUtil.wipe(hashed);
        }
        
        byte[] stateHash = null;
        
        // The challenge is hashed in only when anyFieldEnabled passes for the application's group.
        if (!ByteUtil.isNullOrEmpty(challenge) && anyFieldEnabled(token, field.secondary))
        {
            stateHash = hashString(challenge);
        }
        
        byte[] packed = new byte[16];
        
        if (stateHash != null)
        {
            // The 4-byte challenge hash sits in bytes 4 to 7 of the block.
            System.arraycopy(stateHash, 0, packed, 4, 4);
        }
        
        FieldSpec spec = field.spec;
        
        if (spec.counted)
        {
            long n = field.counter + 1;
            
            // The counter wraps at 2^32, so after 0xFFFFFFFF the next value is 0.
            if (n == 0x100000000L)
            {
                n = 0;
            }
            
            // In text mode the counter is not placed in the block; writeHeader writes it into the
            // message instead.
            if (!spec.textMode)
            {
                byte[] converted = ByteUtil.longToBytes(n);
                
                System.arraycopy(converted, 0, packed, 0, converted.length);
            }
            
            field.counter = n;
        }
        
        long interval;
        
        if (spec.timeBased)
        {
            // timeOffset shifts the clock in seconds, which lets a caller correct for drift.
            long t = (System.currentTimeMillis() / 1000L + timeOffset);
            long shift = spec.shift;
            
            if (spec.useMac)
            {
                // Shifts above 7 count in steps of 15·2^(shift mod 8) seconds, for example shift 9
                // gives 30-second steps; smaller shifts use 2^(shift+3) seconds, for example shift
                // 2 gives 32.
                if (spec.shift > 7L)
                {
                    interval = (t / 15) >> (int) (shift % 8);
                }
                else
                {
                    interval = t >> (int) (shift % 8 + 3);
                }
                
                // In the MAC path the time step goes into bytes 0 to 3, where buildMessage carries
                // it into the signed message.
                packed[0] ^= (byte) (interval >> 24 & 0xFF);
                packed[1] ^= (byte) (interval >> 16 & 0xFF);
                packed[2] ^= (byte) (interval >> 8 & 0xFF);
                packed[3] ^= (byte) (interval & 0xFF);
            }
            else
            {
                interval = t >> (int) (shift % 8 + 3);
                
                // In the cipher paths the time step is XORed into bytes 4 to 7, on top of any
                // challenge hash.
                packed[4] ^= (byte) (interval >> 24 & 0xFF);
                packed[5] ^= (byte) (interval >> 16 & 0xFF);
                packed[6] ^= (byte) (interval >> 8 & 0xFF);
                packed[7] ^= (byte) (interval & 0xFF);
            }
            
            // Only the last decimal digit of the time step is kept, to be written into the output
            // below.
            interval = interval % 10;
        }
        else
        {
            interval = 0;
        }
        
        field.lastUsed = System.currentTimeMillis() / 1000L;
        
        OtpBlock block = new OtpBlock(packed, (byte) interval);
        byte[] target = block.bytes;
        
        // buildMessage runs first and may clear the block's first bytes; mixSeed then leaves the
        // signature in the same array.
        mixSeed(token, field, target, buildMessage(token, field, target, dataFields));
        
        spec = field.spec;
        
        byte[] bytes = formatResult(field, target);
        
        if (spec.counted)
        {
            spec = field.spec;
            
            // The last decimal digit of the counter is written into the second output position, so
            // the code shows which counter value it belongs to.
            int result = (byte) (field.counter % 10);
            
            if (field.format == 1)
            {
                // Format 1 holds hex nibbles, so the digit goes into the low nibble of byte 0;
                // format 0 holds ASCII digits, one per byte.
                bytes[0] = (byte) (result + (bytes[0] & 0xF0));
            }
            else if (field.format == 0)
            {
                result += 48;
                bytes[1] = (byte) result;
            }
            else if (field.format == 2 && spec.charOutputA)
            {
                bytes[1] = (byte) Integer.toString(result).charAt(0);
            }
        }
        
        if (spec.timeBased)
        {
            spec = field.spec;
            
            int result = block.digit;
            
            if (field.format == 1)
            {
                // The time digit goes into the first output position, ahead of the counter digit.
                bytes[0] = (byte) ((result << 4) + (bytes[0] & 0x0F));
            }
            else if (field.format == 0)
            {
                result += 48;
                bytes[0] = (byte) result;
            }
            else if (field.format == 2 && spec.charOutputB)
            {
                bytes[0] = (byte) Integer.toString(result).charAt(0);
            }
        }
        
        // This check digit depends on the session record's counted flag, not the spec's; format 2
        // appends its own in formatOtpBytes.
        if (field.counted && field.format != 2)
        {
            int length = field.codeLength + field.extraLength;
            byte[] newLength = new byte[length * 2];
            
            if (field.format == 1)
            {
                // Format 1 hex nibbles are expanded into bytes before checking, so the check digit
                // is computed in base 16 over the nibbles.
                System.arraycopy(ByteUtil.expandBytes(bytes), 0, newLength, 0, 8);
            }
            else
            {
                if (field.format == 0)
                {
                    newLength = bytes;
                }
            }
            
            // The check digit is computed over codeLength + extraLength positions and written
            // right after them.
            byte check = computeCheckDigit(newLength, length, field.format == 0);
            
            if (check != -1)
            {
                if (field.format == 1)
                {
                    byte nibble = ByteUtil.digitValue(check);
                    int half = length / 2;
                    
                    if (length % 2 == 0)
                    {
                        // An even length puts the check nibble in the high half of byte length/2,
                        // an odd length in the low half; for example length 6 fills the high
                        // nibble of byte 3.
                        bytes[half] = (byte) (nibble << 4 | bytes[half] & 0xF);
                    }
                    else
                    {
                        bytes[half] = (byte) (nibble | bytes[half] & 0xF0);
                    }
                }
                else
                {
                    if (field.format == 0)
                    {
                        // formatResult sized the array with one spare byte for counted fields, so
                        // index length is available when length reaches 16.
                        bytes[length] = check;
                    }
                }
            }
        }
        
        return formatOtpBytes(token, field, bytes);
    }

    /**
     * Splits the code text into the visible code of codeLength characters, one more when a check
     * digit is counted, and returns the rest as the extra code.
     */
    private static OtpResult formatOtp(OcraToken token, SessionState field, String text)
    {
        int size = field.codeLength;

        if (field.counted)
        {
            size++;
        }

        return buildOutput(0, token, text.substring(0, size), text.substring(size));
    }

    /**
     * Turns formatted bytes into the code strings. Format 1 prints them as uppercase hex and
     * format 0 reads them as ASCII, both cut to the code length plus extra length and check digit.
     * Format 2 takes decimal digits and splits them into code and extra code, appending a check
     * digit when counted.
     */
    private static OtpResult formatOtpBytes(OcraToken token, SessionState field, byte[] bytes)
    {
        FieldSpec spec = field.spec;
        int length = field.codeLength + field.extraLength;
        int value;
        
        if (field.counted)
        {
            length++;
        }
        
        if (field.format == 1)
        {
            StringBuffer buf = new StringBuffer();
            
            for (int i = 0; i < bytes.length; i++)
            {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                
                if (hex.length() == 1)
                {
                    buf.append('0');
                }
                
                buf.append(hex);
            }
            
            value = length;
            
            return formatOtp(token, field, buf.toString().toUpperCase().substring(0, value));
        }
        else if (field.format == 0)
        {
            value = length;
            
            return formatOtp(token, field, new String(bytes, 0, value));
        }
        else
        {
            // For format 2 the check digit is not in the bytes yet, so value leaves it out.
            value = field.codeLength + field.extraLength;
            
            int secondLength = field.extraLength;
            String result;
            String left;
            
            if (spec.charOutputA || spec.charOutputB)
            {
                // With character output the bytes are ASCII digits: the first codeLength form the
                // code and the next extraLength the extra code.
                left = new String(bytes, 0, value);
                result = left.substring(0, field.codeLength);
                left = left.substring(field.codeLength);
            }
            else
            {
                // Otherwise the bytes hold packed digits; the last value hex digits are kept, the
                // first extraLength of them becoming the extra code and the rest the code.
                String hex = ByteUtil.bytesToHex(bytes);
                String substring = hex.substring(hex.length() - value);
                
                left = substring.substring(0, secondLength);
                result = substring.substring(secondLength);
            }
            
            if (field.counted)
            {
                byte check = computeCheckDigit(result.getBytes(), result.length(), true);
                
                // check minus 0x30 turns the ASCII check character into its digit value, so '7'
                // appends "7".
                result = new StringBuffer().append(result).append(check - 0x30).toString();
            }
            
            return buildOutput(0, token, result, left);
        }
    }
    
    /**
     * Public entry point for code generation. It validates the request, generates from the
     * validated values, and wipes the token secrets whether or not validation passed. Note that
     * prefix is used as generateOtp's challenge and suffix as validateSignRequest's hashed prefix.
     */
    public static OtpResult generateOtpFromState(byte[] image, byte[] header, long timeOffset, int fieldIndex, String code, byte[] secret, boolean needsAuth, String challenge, boolean requireChallenge, String[] dataFields, boolean hasFields, String prefix, String suffix, boolean strictFields)
    {
        OtpResult result;
        
        try
        {
            VerifyResult verified = validateSignRequest(image, header, fieldIndex, code, secret, needsAuth, challenge, requireChallenge, dataFields, hasFields, suffix, strictFields);
            
            if (verified.getCode() != 0)
            {
                // A validation failure returns the token status and serialized image, so changes
                // such as a spent attempt can be stored.
                result = new OtpResult(verified.getCode(), verified.token.state.status, ImageCodec.serialize(verified.token), verified.extra, null, null);
                
                verified.token.wipeSecrets();
            }
            else
            {
                result = generateOtp(verified.token, fieldIndex, verified.values, prefix, timeOffset);
                
                verified.token.wipeSecrets();
            }
        }
        catch (AuthException ex)
        {
            result = errorDataResult(ex.getCode());
        }
        catch (Exception e)
        {
            Logger.log("Unknown error", e);
            
            result = errorDataResult(-4999);
        }
        
        return result;
    }
    
    /**
     * Hex-decodes a slice of text, decrypts it with triple-DES in the given mode, and returns it
     * as hex; despite the name it calls decryptData. The key must be 16 or 24 bytes and the slice
     * a whole number of 8-byte blocks in ECB or CBC.
     */
    private static String encryptSlice(String text, byte[] key, byte mode, int start, int length)
    {
        byte[] bytes = ByteUtil.hexToBytes(text.substring(start, start + length));
        byte[] encrypted = decryptData((byte) 2, mode, key, null, bytes).getData();
        String hex = ByteUtil.bytesToHex(encrypted);
        
        ByteUtil.wipe(bytes);
        ByteUtil.wipe(encrypted);
        
        return hex;
    }

    /**
     * Signs data into the first bytes of target with the application's seed: the tag for secondary
     * applications, the key otherwise. The MAC path uses HMAC-SHA1 with dynamic truncation. The
     * other paths run a chained block cipher over 8-byte blocks: AES with folded halves, or DES
     * and a two-key step. Optional final steps and a half-XOR follow.
     */
    private static void mixSeed(OcraToken token, SessionState field, byte[] target, byte[] data)
    {
        byte[] mixed;
        
        FieldSpec spec = field.spec;
        byte[] seed = field.secondary ? token.state.tag : token.state.key;
        
        if (spec.useMac)
        {
            byte[] subset;
            
            // An 8-byte message means no data was added; its first 4 bytes, the time step, are
            // placed after four zero bytes. Otherwise the leading 8 bytes are skipped.
            if (data.length == 8)
            {
                subset = new byte[8];
                System.arraycopy(data, 0, subset, 4, 4);
            }
            else
            {
                subset = new byte[data.length - 8];
                System.arraycopy(data, 8, subset, 0, subset.length);
            }
            
            // The MAC key is 20 bytes: the challenge hash from target bytes 4 to 7, then the seed,
            // which may be at most 16 bytes.
            byte[] temp = new byte[20];
            
            System.arraycopy(target, 4, temp, 0, 4);
            System.arraycopy(seed, 0, temp, 4, seed.length);
            
            Digest digest = new SHA1Digest();
            byte[] out = new byte[digest.getDigestSize()];
            HMac mac = new HMac(digest);
            
            mac.init(new KeyParameter(temp));
            mac.update(subset, 0, subset.length);
            mac.doFinal(out, 0);
            
            // The first ten bytes are cleared so only the truncated value remains in the block.
            for (int i = 0; i < 10; i++)
            {
                target[i] = 0;
            }
            
            // Dynamic truncation: the low nibble of the last MAC byte selects the offset
            System.arraycopy(out, (out[19] & 0xF), target, 4, 4);
            
            // Clearing the top bit makes the 4 truncated bytes a non-negative 31-bit value.
            target[4] &= 0x7F;
            
            ByteUtil.wipe(temp);
        }
        else
        {
            // The first 8-byte block starts the chain; each later block is XORed in after a cipher
            // step, much like CBC-MAC.
            System.arraycopy(data, 0, target, 0, 8);
            
            // The loop runs data.length/8 times and the last pass only ciphers; for 24 bytes it
            // ciphers, XORs block 1, ciphers, XORs block 2, then ciphers once more.
            for (int i = 8; i <= data.length; i += 8)
            {
                if (spec.chained)
                {
                    // AES needs 16 bytes, so the 8-byte block is doubled, encrypted with the seed
                    // in CBC, and the two ciphertext halves are XORed back to 8 bytes.
                    mixed = new byte[target.length];
                    
                    System.arraycopy(target, 0, mixed, 0, target.length / 2);
                    System.arraycopy(target, 0, mixed, mixed.length / 2, target.length / 2);
                    
                    byte[] encrypted = encryptData((byte) 3, (byte) 2, seed, null, mixed).getData();
                    
                    for (int j = 0; j < 8; j++)
                    {
                        target[j] = (byte) (encrypted[j] ^ encrypted[8 + j]);
                    }
                }
                else
                {
                    // decryptHalf actually DES-encrypts the first half under the seed's first 8
                    // bytes; with doubleRound, decryptBlock adds a decrypt and encrypt pair under
                    // the two seed halves.
                    decryptHalf(target, seed);
                    
                    if (spec.doubleRound)
                    {
                        decryptBlock(target, seed);
                    }
                }
                
                if (i < data.length)
                {
                    xorInto(target, data, i, 8);
                }
            }
        }
        
        // Plain DES chains get one more step at the end: the two-key step for flagged
        // applications, or another single DES step when reverse is set.
        if (!spec.doubleRound && !spec.chained && !spec.useMac)
        {
            if (field.flagged)
            {
                decryptBlock(target, seed);
            }
            else
            {
                if (spec.reverse)
                {
                    decryptHalf(target, seed);
                }
            }
        }
        
        // Folding the second half into the first makes bytes 0 to 3 depend on all 8 signature
        // bytes.
        if (spec.swapHalves)
        {
            target[0] ^= target[4];
            target[1] ^= target[5];
            target[2] ^= target[6];
            target[3] ^= target[7];
        }
    }
    
    /**
     * Writes one 8-byte block per data field into out. Each field is uppercased, packed into a
     * 16-byte buffer according to spec.mode, and its first or second 4 bytes are XORed into
     * target. target is then written and cleared for the next field. Empty fields after the first
     * are skipped, and an empty first field still gives one block of padding.
     */
    private static void writeDataFields(SessionState field, byte[] target, ByteArrayOutputStream out, String[] dataFields)
    {
        FieldSpec spec = field.spec;
        
        for (int i = 0; i < dataFields.length; i++)
        {
            String item = dataFields[i];
            
            if (ByteUtil.isNullOrEmpty(item))
            {
                if (i != 0)
                {
                    continue;
                }
                else
                {
                    item = "";
                }
            }
            
            item = item.toUpperCase();
            
            byte[] buffer = new byte[32];
            
            if (spec.xorFirst || spec.xorSecond)
            {
                byte[] input = item.getBytes();
                
                buffer = new byte[16];
                
                switch ((int) spec.mode)
                {
                    // Mode 0 packs characters as left-aligned hex nibbles and fills the remaining
                    // nibbles of the first 8 bytes with the pad value; "1A" gives 0x1A followed by
                    // pad nibbles.
                    case 0:
                    {
                        for (int j = 0; j < input.length; j++)
                        {
                            buffer[j >> 1] ^= packNibble(input[j], j);
                        }
                        
                        for (int j = input.length; j < buffer.length; j++)
                        {
                            buffer[j >> 1] ^= packSpecNibble(spec, j);
                        }
                        
                        break;
                    }
                    case 1:
                    {
                        // Mode 1 keeps the low 6 bits of up to 8 characters and pads with the pad
                        // value in both nibbles.
                        xorWithMask(buffer, input, spec, (byte) (spec.padByte << 0x0004));
                        
                        break;
                    }
                    case 2:
                    {
                        // Mode 2 works like mode 1 but pads with 0x30 combined with the pad value.
                        xorWithMask(buffer, input, spec, (byte) 0x0030);
                        
                        break;
                    }
                    // Mode 3 right-aligns the nibbles: for "123" there are 13 pad nibbles, then
                    // digits at nibbles 13 to 15, so byte 7 becomes 0x23.
                    case 3:
                    {
                        for (int j = 0; j < buffer.length - input.length; j++)
                        {
                            buffer[j >> 1] ^= packSpecNibble(spec, j);
                        }
                        
                        for (int j = buffer.length - input.length; j < buffer.length; j++)
                        {
                            buffer[j >> 1] ^= packNibble(input[j - (buffer.length - input.length)], j);
                        }
                    }
                }
            }
            
            // xorFirst mixes buffer bytes 0 to 3 into target bytes 0 to 3, and xorSecond does the
            // same for bytes 4 to 7.
            if (spec.xorFirst)
            {
                target[0] ^= buffer[0];
                target[1] ^= buffer[1];
                target[2] ^= buffer[2];
                target[3] ^= buffer[3];
            }
            
            if (spec.xorSecond)
            {
                target[4] ^= buffer[4];
                target[5] ^= buffer[5];
                target[6] ^= buffer[6];
                target[7] ^= buffer[7];
            }
            
            out.write(target, 0, 8);
            
            // Clearing target keeps one field's bytes out of the next field's block.
            for (int i2 = 0; i2 < 8; i2++)
            {
                target[i2] = 0;
            }
        }
    }
    
    /**
     * Builds the text-mode message: a suite string such as "OCRA-1:HOTP-SHA1-6:C-QN08-T30S", a
     * zero byte, the counter when counted, then the first data field packed and zero-padded to 128
     * bytes.
     */
    private static void writeHeader(SessionState field, String[] dataStrings, ByteArrayOutputStream out)
    {
        FieldSpec spec = field.spec;
        StringBuffer buffer = new StringBuffer();
        FieldSpec spec2 = field.spec;
        
        buffer.append("OCRA-1:HOTP-SHA1-");
        buffer.append(field.codeLength);
        buffer.append(spec2.counted ? ":C-Q" : ":Q");
        buffer.append(spec2.mode == 1L ? 'A' : 'N');
        
        // The two-digit question length is the first field's maximum length, so a maximum of 8
        // prints as "08".
        byte nonce = field.nonce[0];
        
        if (nonce < 10)
        {
            buffer.append('0');
        }
        
        buffer.append(nonce);
        
        if (spec2.timeBased)
        {
            long shift = spec2.shift;
            long seconds;
            
            // The step label follows the time steps: shift above 7 gives 15·2^(shift mod 8)
            // seconds, so 9 is "30S" and 12 is 240 seconds, "4M"; shifts below 3 give 8·2^shift
            // seconds, and shifts 3 to 7 print "???".
            if (shift > 7L)
            {
                seconds = 15 << (int) (shift % 8);
            }
            else
            {
                if (shift >= 3L)
                {
                    seconds = 0;
                }
                else
                {
                    seconds = 0x08L << (int) shift;
                }
            }
            
            String label;
            
            if (seconds == 0L)
            {
                label = "???";
            }
            else if (seconds < 60L)
            {
                label = new StringBuffer().append(seconds).append("S").toString();
            }
            else
            {
                label = new StringBuffer().append(seconds / 60L).append("M").toString();
            }
            
            buffer.append("-T");
            buffer.append(label);
        }
        
        String header = buffer.toString();
        
        out.write(header.getBytes(), 0, header.length());
        out.write(0x00);
        
        if (spec.counted)
        {
            // The counter is written after four zero bytes.
            byte[] counterBytes = ByteUtil.longToBytes(field.counter);
            
            for (int i = 0; i < 4; i++)
            {
                out.write(0x00);
            }
            
            out.write(counterBytes, 0, counterBytes.length);
        }
        
        String dataField = dataStrings[0];
        byte[] encoded;
        
        // Numeric mode turns the decimal question into binary with packDecimal; other modes copy
        // its characters into 16 bytes, which limits the field to 16 characters.
        if (spec.mode == 0L)
        {
            encoded = packDecimal(dataField);
        }
        else
        {
            encoded = new byte[16];
            
            System.arraycopy(dataField.getBytes(), 0, encoded, 0, dataField.length());
        }
        
        out.write(encoded, 0, encoded.length);
        
        // Zero bytes are added until the question takes 128 bytes.
        for (int i = 0; i < 128 - encoded.length; i++)
        {
            out.write(0x00);
        }
        
        if (spec.timeBased)
        {
            for (int i = 0; i < 4; i++)
            {
                out.write(0x00);
            }
            
            out.write(out.toByteArray(), 0, 4);
        }
    }

    /**
     * XORs length bytes of b, starting at offset, into the start of a; both arrays must reach far
     * enough, or an index exception is thrown.
     */
    private static void xorInto(byte[] a, byte[] b, int offset, int length)
    {
        for (int i = 0; i < length; i++)
        {
            a[i] ^= b[i + offset];
        }
    }
    
    /**
     * XORs the low 6 bits of up to eight source characters into target, then fills the rest of the
     * first 8 bytes with padByte combined with padoffset.
     */
    private static void xorWithMask(byte[] target, byte[] source, FieldSpec spec, byte padoffset)
    {
        for (int i = 0; i < source.length; i++)
        {
            target[i] ^= (byte) (source[i] & 0x003F);
            
            if (i == 7)
            {
                break;
            }
        }
        
        for (int i = source.length; i < 8; i++)
        {
            target[i] ^= (byte) (spec.padByte | padoffset);
        }
    }
    
    /**
     * Reports whether the challenge hash should go into the code block for one group of
     * applications. This requires allowRaw, at least one application in the group, and every
     * member classified 1 to 4, not excluded, checkable and not using the MAC. The loop stops at
     * the first member that fails, so an empty group or one bad member gives false.
     */
    public static boolean anyFieldEnabled(OcraToken token, boolean flagged)
    {
        boolean result = false;
        
        if (token.profile.allowRaw)
        {
            SessionState[] fields = token.getFields();
            
            for (int i = 0; i < token.count; i++)
            {
                SessionState field = fields[i];

                if ((flagged && field.secondary) || (!flagged && !field.secondary))
                {
                    byte type = classifyField(field);
                    boolean enabled = (type == 1 | type == 2 | type == 4 | type == 3) & !field.spec.excluded;

                    result = !field.spec.useMac & enabled & field.spec.checkable;

                    if (!result)
                    {
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Checks each character against the set allowed for the field, returning false at the first
     * miss and true for an empty string. Text mode allows digits, plus letters of both cases in
     * mode 1. Otherwise, after uppercasing, allowAny or modes 1 and 2 accept '%' to '?', 'A' to
     * 'Z' and '_', and the rest accept hex digits only.
     */
    private static boolean isValidCharset(SessionState field, String text)
    {
        boolean valid = false;
        FieldSpec spec = field.spec;
        
        if (!spec.textMode)
        {
            text = text.toUpperCase();
        }
        
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            boolean match = false;
            
            if (spec.textMode)
            {
                if (spec.mode == 1L)
                {
                    if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))
                    {
                        match = true;
                    }
                }
                else
                {
                    match = ch >= '0' && ch <= '9';
                }
            }
            else
            {
                if (spec.allowAny || spec.mode == 1L || spec.mode == 2L)
                {
                    if ((ch >= '%' && ch <= '?') || (ch >= 'A' && ch <= 'Z') || ch == '_')
                    {
                        match = true;
                    }
                }
                else if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F'))
                {
                    match = true;
                }
            }
            
            if (!match)
            {
                return valid;
            }
        }
        
        valid = true;
        
        return valid;
    }
    
    /**
     * Treats the last character as a check character and recomputes it over the rest; the lenient
     * flag, passed the verbose setting, switches to base-16 checking. The text must not be empty.
     */
    private static boolean checkCheckChar(String text, boolean lenient)
    {
        char check = text.charAt(text.length() - 1);
        String body = text.substring(0, text.length() - 1);
        byte expected = computeCheckDigit(body.getBytes(), body.length(), !lenient);
        
        return check == (char) expected;
    }
    
    /**
     * Chooses the message that mixSeed signs. With data enabled it is the data-field blocks or, in
     * text mode, the suite header, preceded in the MAC path by the block's first 8 bytes. Without
     * data it is just those 8 bytes. The block bytes copied out are cleared, so mixSeed starts
     * from a blank signature area.
     */
    private static byte[] buildMessage(OcraToken token, SessionState field, byte[] target, String[] dataFields)
    {
        FieldSpec spec = field.spec;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean hasData = spec.xorFirst || spec.xorSecond || spec.allowAny;
        
        // A missing data array is treated as one empty field, so the message and writeHeader
        // always get at least one entry.
        if (hasData && dataFields == null)
        {
            dataFields = new String[]
            {
                ""
            };
        }
        
        if (hasData)
        {
            if (spec.useMac)
            {
                out.write(target, 0, 8);
                
                for (int i = 0; i < 8; i++)
                {
                    target[i] = 0;
                }
            }
            
            if (spec.textMode)
            {
                writeHeader(field, dataFields, out);
            }
            else
            {
                writeDataFields(field, target, out, dataFields);
            }
        }
        else
        {
            out.write(target, 0, 8);
            
            for (int i = 0; i < 8; i++)
            {
                target[i] = 0;
            }
        }
        
        return out.toByteArray();
    }
    
    /**
     * Runs an 8-byte key half through triple-DES CBC under the profile key material, with an IV
     * built from the serial: characters 0 to 2, the sums of characters 3+4, 5+6 and 7+8, then
     * characters 8 and 9. first encrypts, and for algorithm 7 and below also permutes; otherwise
     * it decrypts. The serial must have at least 10 bytes.
     */
    private static byte[] hashChallenge(OcraToken token, byte[] key, boolean first)
    {
        byte[] secret = token.profile.secret.getBytes();
        byte[] salt = new byte[]
        {
            secret[0],
            secret[1],
            secret[2],
            (byte) (secret[3] + secret[4]),
            (byte) (secret[5] + secret[6]),
            (byte) (secret[7] + secret[8]),
            secret[8],
            secret[9]
        };
        byte[] result;
        
        if (first)
        {
            result = encryptData((byte) 2, (byte) 2, token.profile.keyMaterial, salt, key).getData();
            
            if (token.profile.algorithm <= 7)
            {
                Permutation.apply(result);
            }
        }
        else
        {
            result = decryptData((byte) 2, (byte) 2, token.profile.keyMaterial, salt, key).getData();
        }
        
        return result;
    }
    
    /**
     * Turns the signed block into output bytes for the field's format. Format 0 maps each of 8
     * bytes to two ASCII digits. Format 1 copies the 8 raw bytes, and any other format except 2
     * leaves zeros. Format 2 reads the first half as 4-byte unsigned integers written in decimal.
     * The array has one spare byte for a counted check digit.
     */
    private static byte[] formatResult(SessionState field, byte[] bytes)
    {
        FieldSpec spec = field.spec;
        byte[] target = new byte[(field.counted ? 1 : 0) + 16];
        
        if (field.format == 0)
        {
            for (int i = 0; i < 8; i++)
            {
                // High nibbles 10 to 15 lose 10 and so do low nibbles, turning every nibble into a
                // decimal digit; for example 0xBC becomes 0x1C, then 0x12, and prints as "12".
                if ((bytes[i] & 255) >= 160)
                {
                    bytes[i] = (byte) (bytes[i] - 160);
                }
                
                if ((bytes[i] & 15) >= 10)
                {
                    bytes[i] = (byte) (bytes[i] - 10);
                }
            }
            
            for (int i = 0; i < 8; i++)
            {
                target[i << 1] = (byte) (((bytes[i] >> 4) & 15) + 48);
                target[(i << 1) + 1] = (byte) ((bytes[i] & 15) + 48);
            }
            
            return target;
        }
        else if (field.format != 2)
        {
            if (field.format == 1)
            {
                System.arraycopy(bytes, 0, target, 0, 8);
                
                return target;
            }
            else
            {
                return target;
            }
        }
        else
        {
            byte[] subset = ByteUtil.subBytes(bytes, 0, bytes.length / 2);
            
            // The decimal step works on whole 4-byte groups, so any other half-length is rejected
            // with an IllegalArgumentException.
            if (subset.length % 4 != 0)
            {
                throw new IllegalArgumentException("Bytes array must be 4 bytes multiple");
            }
            
            String hex = ByteUtil.bytesToHex(subset);
            StringBuffer buffer = new StringBuffer();
            
            for (int i = 0; i < hex.length(); i = i + 8)
            {
                String substring = hex.substring(i, i + 8);
                // Each group becomes a 10-digit zero-padded decimal; an 8-byte half gives 20
                // digits, and the first 4 are dropped to leave 16.
                String value = Long.toString(Long.parseLong(substring, 16));
                
                for (int j = 0; j < 10 - value.length(); j++)
                {
                    buffer.append('0');
                }
                
                buffer.append(value);
            }
            
            String numeric = buffer.toString().substring(4);
            
            if (!spec.charOutputA && !spec.charOutputB)
            {
                // Without character output the 16 decimal digits are read as hex, packing two
                // digits per byte into 8 bytes.
                target = new byte[8];
                System.arraycopy(ByteUtil.hexToBytes(numeric), 0, target, 0, 8);
            }
            else
            {
                System.arraycopy(numeric.getBytes(), 0, target, 0, 16);
            }
            
            return target;
        }
    }
    
    public static byte[] hashString(String text)
    {
        // Keeps the first 4 bytes of a SHA-256 hash of the text; generateOtp places them in the
        // code block as the challenge input.
        byte[] hashed = hashData((byte) 3, text.getBytes()).getData();
        
        return ByteUtil.subBytes(hashed, 0, 4);
    }
    
    /**
     * Runs one BouncyCastle cipher: algorithm 1 is DES, 2 is triple-DES and anything else AES;
     * mode 1 is ECB, 2 is CBC and 3 is CFB with 8-bit feedback. The output is the same length as
     * the input. The IV is ignored in ECB, and CBC or CFB without one start from the cipher's
     * default initial state.
     */
    private static byte[] cryptBlock(boolean encrypt, byte algorithm, byte mode1, byte[] key, byte[] iv, byte[] data)
    {
        byte[] result = new byte[data.length];
        int type;
        
        switch ((int) algorithm)
        {
            case 1:
            {
                type = 1;
                break;
            }
            case 2:
            {
                type = 2;
                break;
            }
            default:
            {
                type = 3;
            }
        }
        
        BlockCipher cipher;
        
        switch (type)
        {
            default:
            {
                cipher = new AESEngine();
                break;
            }
            case 1:
            {
                cipher = new DESEngine();
                break;
            }
            case 2:
            {
                cipher = new DESedeEngine();
            }
        }
        
        CipherParameters param = new KeyParameter(key);
        
        // ECB takes no IV, so one is attached only for the chained modes.
        if (iv != null && mode1 != 1)
        {
            param = new ParametersWithIV(param, iv);
        }
        
        if (mode1 == 2 || mode1 == 3)
        {
            BlockCipher mode;
            
            if (mode1 == 2)
            {
                mode = new CBCBlockCipher(cipher);
            }
            else
            {
                mode = new CFBBlockCipher(cipher, 8);
            }
            
            mode.init(encrypt, param);
            
            // CBC moves a block at a time and CFB-8 one byte at a time, so processBlock's return
            // value sets the step.
            for (int i = 0; i < data.length; )
            {
                i += mode.processBlock(data, i, result, i);
            }
        }
        else
        {
            // ECB goes through a buffered cipher; validateCryptoArgs has already required whole
            // blocks, so no partial block is left unprocessed.
            BufferedBlockCipher cipher0 = new BufferedBlockCipher(cipher);
            
            cipher0.init(encrypt, param);
            cipher0.processBytes(data, 0, data.length, result, 0);
        }
        
        return result;
    }
    
    /**
     * A key must be present and exactly 16 bytes: null gives -4007 and any other length -4008.
     */
    public static int validateKeyLength(byte[] key)
    {
        if (key == null)
        {
            return -4007;
        }
        else
        {
            return key.length != 16 ? -4008 : 0;
        }
    }
    
    /**
     * Validates the arguments with validateCryptoArgs, then decrypts with cryptBlock; a validation
     * failure returns only the error code with no data.
     */
    public static CryptoResult decryptData(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data)
    {
        int code = validateCryptoArgs(algorithm, mode, key, iv, data);
        
        if (code != 0)
        {
            return new CryptoResult(code);
        }
        else
        {
            byte[] decrypted = cryptBlock(false, algorithm, mode, key, iv, data);
            
            return new CryptoResult(code, decrypted);
        }
    }
    
    /**
     * Maps each result code used here to a readable message; 0 is success and any unlisted value
     * gives "Unknown error code".
     */
    public static String errorMessage(int code)
    {
        String message;
        
        switch (code)
        {
            case -4999:
            {
                message = "Unknown error: occurs when an unmanaged exception is raised";
                break;
            }
            case -4066:
            {
                message = "The DIGIPASS is not password protected";
                break;
            }
            case -4065:
            {
                message = "The data fields are not contiguous";
                break;
            }
            case -4064:
            {
                message = "The platform fingerprint is not defined";
                break;
            }
            case -4063:
            {
                message = "The token derivation is not supported";
                break;
            }
            case -4059:
            {
                message = "The initial vector length is incorrect";
                break;
            }
            case -4056:
            {
                message = "The input data length is incorrect";
                break;
            }
            case -4055:
            {
                message = "The input data is null";
                break;
            }
            case -4054:
            {
                message = "The key length is incorrect";
                break;
            }
            case -4053:
            {
                message = "The key is null";
                break;
            }
            case -4052:
            {
                message = "The crypto mode is invalid";
                break;
            }
            case -4051:
            {
                message = "The crypto mechanism is invalid";
                break;
            }
            case -4045:
            {
                message = "The server public key length is incorrect";
                break;
            }
            case -4044:
            {
                message = "One of the data fields to sign contains invalid characters";
                break;
            }
            case -4039:
            {
                message = "One of the data fields to sign length is incorrect";
                break;
            }
            case -4038:
            {
                message = "One of the data fields to sign is null";
                break;
            }
            case -4037:
            {
                message = "The number of data fields to sign is invalid";
                break;
            }
            case -4036:
            {
                message = "The data fields array is null";
                break;
            }
            case -4035:
            {
                message = "The challenge length is incorrect";
                break;
            }
            case -4034:
            {
                message = "The challenge is null";
                break;
            }
            case -4033:
            {
                message = "The crypto application is disabled";
                break;
            }
            case -4032:
            {
                message = "The crypto application index is invalid";
                break;
            }
            case -4031:
            {
                message = "The DIGIPASS status is invalid (not activated or locked)";
                break;
            }
            case -4030:
            {
                message = "The application is locked after too many tries with a wrong password";
                break;
            }
            case -4029:
            {
                message = "The password cannot be validated";
                break;
            }
            case -4028:
            {
                message = "The password is weak";
                break;
            }
            case -4027:
            {
                message = "The password is too long";
                break;
            }
            case -4026:
            {
                message = "The password is too short";
                break;
            }
            case -4025:
            {
                message = "The password is null";
                break;
            }
            case -4024:
            {
                message = "The application has been locked in a reactivation case";
                break;
            }
            case -4023:
            {
                message = "The activation code is invalid";
                break;
            }
            case -4022:
            {
                message = "The cumulative size of the activation password and the nonce is too high (limit: 512 bytes)";
                break;
            }
            case -4021:
            {
                message = "The XERC format is incorrect";
                break;
            }
            case -4020:
            {
                message = "The XERC length is incorrect";
                break;
            }
            case -4019:
            {
                message = "The XFAD format is incorrect";
                break;
            }
            case -4018:
            {
                message = "The XFAD length is incorrect";
                break;
            }
            case -4017:
            {
                message = "The XFAD is null";
                break;
            }
            case -4016:
            {
                message = "The event reactivation counter is invalid";
                break;
            }
            case -4015:
            {
                message = "The event reactivation counter format is incorrect";
                break;
            }
            case -4014:
            {
                message = "The event reactivation counter length is incorrect";
                break;
            }
            case -4013:
            {
                message = "The activation code format is incorrect";
                break;
            }
            case -4012:
            {
                message = "The activation code length is incorrect";
                break;
            }
            case -4011:
            {
                message = "The activation code is null";
                break;
            }
            case -4010:
            {
                message = "The serial number suffix length is incorrect";
                break;
            }
            case -4009:
            {
                message = "The serial number suffix is null";
                break;
            }
            case -4008:
            {
                message = "The encryption key length is incorrect";
                break;
            }
            case -4007:
            {
                message = "The encryption key is null";
                break;
            }
            case -4006:
            {
                message = "The dynamic vector format is incorrect ";
                break;
            }
            case -4005:
            {
                message = "The dynamic vector length is incorrect";
                break;
            }
            case -4004:
            {
                message = "The dynamic vector is null";
                break;
            }
            case -4003:
            {
                message = "The static vector format is incorrect";
                break;
            }
            case -4002:
            {
                message = "The static vector length is incorrect";
                break;
            }
            case -4001:
            {
                message = "The static vector is null";
                break;
            }
            case 0:
            {
                message = "Operation successful";
                break;
            }
            default:
            {
                message = "Unknown error code";
                break;
            }
        }
        
        return message;
    }
    
    /**
     * Folds a SHA-256 hash into 8 bytes and prints them as 16 hex characters. Each output byte i
     * equals hash[i] ^ hash[i+8] ^ hash[i+16] ^ hash[i+24], because the second fold uses bytes
     * already changed by the first.
     */
    private static String hashChallengeString(String text)
    {
        byte[] hash = hashData((byte) 3, text.getBytes()).getData();
        
        xorInto(hash, hash, 16, 16);
        xorInto(hash, hash, 8, 8);
        
        return ByteUtil.bytesToHex(hash).substring(0, 16);
    }
    
    /**
     * Despite the name, DES-encrypts the first half of target in CBC under the first 8 bytes of
     * the second argument and writes the result back over that half.
     */
    private static void decryptHalf(byte[] target, byte[] nonce)
    {
        byte[] subKey = ByteUtil.subBytes(nonce, 0, 8);
        byte[] byteData = encryptData((byte) 1, (byte) 2, subKey, null, ByteUtil.subBytes(target, 0, target.length / 2)).getData();
        
        System.arraycopy(byteData, 0, target, 0, byteData.length);
        
        ByteUtil.wipe(subKey);
    }

    /**
     * Checks the cipher arguments in a fixed order: key null, data null, algorithm, mode, then key
     * size, data size and IV size for the algorithm. Only the first failure is reported. Example:
     * AES with a 16-byte key and 20 bytes of data in mode 2 gives -4056, while the same data in
     * mode 3 passes.
     */
    private static int validateCryptoArgs(byte algorithm, byte mode, byte[] key, byte[] iv, byte[] data)
    {
        int code;
        
        if (key == null)
        {
            code = -4053;
        }
        else if (data == null)
        {
            code = -4055;
        }
        else if (!(algorithm == 1 || algorithm == 2 || algorithm == 3))
        {
            code = -4051;
        }
        else if (!(mode == 1 || mode == 2 || mode == 3))
        {
            code = -4052;
        }
        else
        {
            switch ((int) algorithm)
            {
                case 1:
                {
                    if (key.length != 8)
                    {
                        code = -4054;
                    }
                    else
                    {
                        // CFB works byte by byte and accepts any data length; ECB and CBC need
                        // whole 8-byte blocks.
                        if (mode == 3 || data.length % 8 == 0)
                        {
                            // The IV length is checked only for CBC; a null IV is allowed.
                            if (mode == 2 && iv != null && iv.length != 8)
                            {
                                code = -4059;
                            }
                            else
                            {
                                code = 0;
                            }
                        }
                        else
                        {
                            code = -4056;
                        }
                    }
                    
                    break;
                }
                case 2:
                {
                    if (key.length != 16 && key.length != 24)
                    {
                        code = -4054;
                    }
                    else
                    {
                        if (mode == 3 || data.length % 8 == 0)
                        {
                            if (mode == 2 && iv != null && iv.length != 8)
                            {
                                code = -4059;
                            }
                            else
                            {
                                code = 0;
                            }
                        }
                        else
                        {
                            code = -4056;
                        }
                    }
                    
                    break;
                }
                default:
                {
                    // AES accepts 128-, 192- or 256-bit keys and, outside CFB, whole 16-byte
                    // blocks.
                    if (key.length != 16 && key.length != 24 && key.length != 32)
                    {
                        code = -4054;
                    }
                    else
                    {
                        if (mode == 3 || data.length % 16 == 0)
                        {
                            if (mode == 2 && iv != null && iv.length != 16)
                            {
                                code = -4059;
                            }
                            else
                            {
                                code = 0;
                            }
                        }
                        else
                        {
                            code = -4056;
                        }
                    }
                }
            }
        }
        
        return code;
    }

    /**
     * An error result with status 0 and no image, for failures where nothing in the token needs
     * saving.
     */
    private static ActivationResult buildErrorOutput(int code)
    {
        return new ActivationResult(code, 0, null, 0);
    }
    
    /**
     * Applies a two-key DES step to the first half of target: DES decryption under bytes 8 to 15
     * of the second argument, then encryption under bytes 0 to 7, both in CBC. The result replaces
     * that half.
     */
    private static void decryptBlock(byte[] target, byte[] nonce)
    {
        byte[] firstBlockKey = ByteUtil.subBytes(nonce, 0, 8);
        byte[] secondBlockKey = ByteUtil.subBytes(nonce, 8, 8);
        byte[] subTarget1 = decryptData((byte) 1, (byte) 2, secondBlockKey, null, ByteUtil.subBytes(target, 0, target.length / 2)).getData();
        byte[] firstHalf = encryptData((byte) 1, (byte) 2, firstBlockKey, null, subTarget1).getData();

        System.arraycopy(firstHalf, 0, target, 0, firstHalf.length);

        ByteUtil.wipe(firstBlockKey);
        ByteUtil.wipe(secondBlockKey);
    }
    
    /**
     * Converts a decimal digit string into its big-endian binary form by repeated division by 256.
     */
    private static byte[] packDecimal(String digits)
    {
        // Inputs longer than 16 digits return null; shorter ones are divided by 256 again and
        // again, and each remainder becomes the next low-order byte.
        if (digits.length() <= 16)
        {
            byte[] buffer = new byte[16];
            long[] chunks = new long[16];
            boolean done = false;
            int byteIndex = 0;
            String current = digits;

            while (true)
            {
                long remaining = current.length();
                long remainder = 0;
                int position = 0;
                int chunkIndex = 0;
                
                while (remaining > 3)
                {
                    // Digits are taken four at a time in base 10000, with the previous remainder
                    // carried in front, as in long division.
                    long chunkValue = Integer.parseInt(current.substring(position, position + 4)) + remainder * 10000;
                    
                    remainder = chunkValue % 256;
                    chunks[chunkIndex] = chunkValue / 256;
                    remaining -= 4;
                    position += 4;
                    chunkIndex++;
                }
                
                if (remaining != 0)
                {
                    // A trailing group of one to three digits carries the remainder scaled by 10,
                    // 100 or 1000 instead.
                    long chunkValue = Integer.parseInt(current.substring(position, (int) remaining + position));
                    
                    if (remaining == 1)
                    {
                        chunkValue += remainder * 10;
                    }
                    else if (remaining == 2)
                    {
                        chunkValue += remainder * 100;
                    }
                    else if (remaining == 3)
                    {
                        chunkValue += remainder * 1000;
                    }
                    
                    remainder = chunkValue % 256;
                    chunks[chunkIndex] = chunkValue / 256;
                    chunkIndex++;
                }
                
                int nextIndex = byteIndex + 1;
                
                // The remainder of this pass is the next byte, lowest first.
                buffer[byteIndex] = (byte) remainder;
                
                String combined = "";
                
                for (int i = 0; i < chunkIndex; i++)
                {
                    String chunkStr = String.valueOf(chunks[i]);
                    
                    if (i > 0)
                    {
                        // Middle quotient chunks are zero-padded to four digits so the rebuilt
                        // quotient string keeps its place values.
                        if (i < chunkIndex - 1)
                        {
                            if (chunkStr.length() == 3)
                            {
                                combined += "0";
                            }
                            
                            if (chunkStr.length() == 2)
                            {
                                combined += "00";
                            }
                            
                            if (chunkStr.length() == 1)
                            {
                                combined += "000";
                            }
                        }
                        else if (i == chunkIndex - 1)
                        {
                            if (remaining == 0)
                            {
                                if (chunkStr.length() == 3)
                                {
                                    combined += "0";
                                }
                                
                                if (chunkStr.length() == 2)
                                {
                                    combined += "00";
                                }
                                
                                if (chunkStr.length() == 1)
                                {
                                    combined += "000";
                                }
                            }
                            else if (remaining > 0)
                            {
                                if (chunkStr.length() == remaining - 1)
                                {
                                    combined += "0";
                                }
                                
                                if (chunkStr.length() == remaining - 2)
                                {
                                    combined += "00";
                                }
                            }
                        }
                    }
                    
                    combined += chunkStr;
                }
                
                // Division stops once the quotient fits one byte; for "300" the first pass leaves
                // remainder 44 and quotient 1, which ends it.
                if (combined.length() < 4 && Integer.parseInt(combined) < 256)
                {
                    remainder = Integer.parseInt(combined);
                    done = true;
                }
                
                if (done)
                {
                    int length = nextIndex + 1;
                    
                    buffer[nextIndex] = (byte) remainder;
                    
                    int index = length - 1;
                    
                    // Drop leading zero bytes and left-align an odd number of nibbles
                    while (index > 0)
                    {
                        if (buffer[index] == 0)
                        {
                            index--;
                            length--;
                            
                            continue;
                        }
                        
                        // If the top byte uses only its low nibble, the whole value is shifted
                        // left by 4 bits; 0x012C becomes 0x12C0.
                        if ((buffer[index] & 0xF0) == 0)
                        {
                            do
                            {
                                buffer[index] = (byte) ((byte) (((byte) (buffer[index] & 15) & 255) << 4) | (byte) (((byte) (buffer[index - 1] & 240) & 255) >> 4));
                            }
                            while (--index > 0);
                            
                            buffer[0] = (byte) ((byte) (buffer[0] & 15) << 4);
                        }
                        
                        break;
                    }
                    
                    byte[] resized = new byte[16];
                    
                    // Bytes are reversed into big-endian order at the front of a 16-byte array, so
                    // "300" gives 0x12, 0xC0 followed by zeros.
                    for (int i2 = 0; i2 < length; i2++)
                    {
                        resized[i2] = buffer[length - 1 - i2];
                    }
                    
                    return resized;
                }
                
                current = combined;
                byteIndex = nextIndex;
            }
        }
        else
        {
            return null;
        }
    }
    
    /**
     * An error result for code generation with status 0 and no image, used when parsing or
     * processing throws.
     */
    private static OtpResult errorDataResult(int code)
    {
        return new OtpResult(code, 0, null, 0, null, null);
    }
    
    /**
     * Searches the used entries for the record whose own index matches, returning null when none
     * does; the index is the record's field value, not its position in the array.
     */
    public SessionState findField(int index)
    {
        SessionState result = null;
        
        for (int i = 0; i < count; i++)
        {
            if (fields[i].index == index)
            {
                result = fields[i];
                
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Clears every secret the token holds in memory: the key and tag seeds, their encrypted forms
     * in iv and chainKey, and the profile key material.
     */
    public void wipeSecrets()
    {
        ByteUtil.wipe(state.key);
        ByteUtil.wipe(state.iv);
        ByteUtil.wipe(state.tag);
        ByteUtil.wipe(state.chainKey);
        ByteUtil.wipe(profile.keyMaterial);
    }

    public boolean isActivated()
    {
        return state.status == 1;
    }
    
    public boolean isNotActivated()
    {
        return state.status == 0;
    }
    
    /**
     * Statuses 1 and 3 may generate codes; checkReactivation sets 3 when a failed reactivation
     * check still lets activation go on.
     */
    public boolean isUsable()
    {
        return state.status == 1 || state.status == 3;
    }
    
    /**
     * Recovers the signing seeds after the code check: iv is AES-CBC decrypted into key and
     * chainKey into tag, each only when the target is still empty. A null argument changes
     * nothing. This undoes what activateToken stored.
     */
    public void updateSecrets(byte[] keyMaterial)
    {
        if (keyMaterial != null && ByteUtil.isNullOrEmpty(state.key))
        {
            byte[] updated = decryptData((byte) 3, (byte) 2, keyMaterial, null, state.iv).getData();
            
            System.arraycopy(updated, 0, state.key, 0, 16);
            
            ByteUtil.wipe(updated);
        }
        
        if (keyMaterial != null && ByteUtil.isNullOrEmpty(state.tag))
        {
            byte[] updated = decryptData((byte) 3, (byte) 2, keyMaterial, null, state.chainKey).getData();
            
            System.arraycopy(updated, 0, state.tag, 0, 16);
            
            ByteUtil.wipe(updated);
        }
    }
    
    /**
     * True when at least one used record is flagged; activateToken then checks a second code half
     * and mixSeed adds the two-key DES step.
     */
    public boolean hasFlaggedField()
    {
        boolean flag = false;
        
        for (int i = 0; i < count; i++)
        {
            if (fields[i].flagged)
            {
                flag = true;
                
                break;
            }
        }
        
        return flag;
    }
    
    /**
     * Returns the live backing array, all eight slots, so callers must stop at count and any
     * change they make affects this token.
     */
    public SessionState[] getFields()
    {
        return fields;
    }
}
