package unnamed;

import static org.junit.Assert.assertEquals;

import com.sdk.token.api.result.ActivationResult;
import com.sdk.token.api.result.OtpResult;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The token's rules: OCRA codes as RFC 6287 computes them, the activation data's checks, and the passcode tries.
 */
public class OcraTokenTest {

    /** Activation data: a static vector with two time-based applications, the serial suffix, the code. */
    private static String xfad(String activationCode) {
        String body = "0103484B31" + "0210000102030405060708090A0B0C0D0E0F" + "03080903000608020303" + app(1) + app(2);
        return "0108" + String.format("%04X", body.length() / 2) + body + "2345678" + activationCode;
    }

    private static String app(int index) {
        return "160101" + "170400001402" + "18010" + index + "190C415050" + "20".repeat(9) + "1A050208000002" + "1B10"
                + "00".repeat(16);
    }

    /** RFC 6287's OCRA for a counter and a numeric question. */
    private static String ocra(byte[] key, String suite, long counter, String question) throws Exception {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(suite.getBytes());
        message.write(0);
        message.write(ByteBuffer.allocate(8).putLong(counter).array());
        String q = new BigInteger(question).toString(16);
        for (int i = 0; i < 256; i += 2) {
            message.write(Integer.parseInt((q + "0".repeat(256)).substring(i, i + 2), 16));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] h = mac.doFinal(message.toByteArray());
        int offset = h[19] & 0xF;
        int code = (h[offset] & 0x7F) << 24 | (h[offset + 1] & 0xFF) << 16 | (h[offset + 2] & 0xFF) << 8 | h[offset + 3] & 0xFF;
        return String.format("%06d", code % 1000000);
    }

    @Test
    public void anOcraApplicationSignsItsQuestionAndCounterAsRfc6287() throws Exception {
        OcraToken token = new OcraToken();
        token.profile.secret = "HK12345678";
        byte[] key = new byte[20];
        for (int i = 0; i < 16; i++) {
            token.state.key[i] = key[4 + i] = (byte) (17 * i + 3);
        }
        SessionState field = new SessionState();
        field.spec = new FieldSpec(new byte[] { 0, 1, 0x38, 0 }); // OCRA with an event counter, numeric question
        field.index = 1;
        field.format = 2;
        field.codeLength = 6;
        field.nonce[0] = 8;
        token.getFields()[token.count++] = field;

        OtpResult first = OcraToken.generateOtp(token, 1, new String[] { "12345678" }, null, 0);
        OtpResult second = OcraToken.generateOtp(token, 1, new String[] { "40960001" }, null, 0);
        // the HMAC key is the application's 16-byte key after 4 zero bytes
        assertEquals(ocra(key, "OCRA-1:HOTP-SHA1-6:C-QN08", 1, "12345678"), first.getOtp());
        assertEquals(ocra(key, "OCRA-1:HOTP-SHA1-6:C-QN08", 2, "40960001"), second.getOtp());
    }

    @Test
    public void activationChecksItsDataAndThePasscode() {
        String code = "31415926535897932384";
        assertEquals(-4018, OcraToken.activate(xfad(code).substring(1), null, null, null, "246810", null, false, false, null).getCode());
        assertEquals(-4012, OcraToken.activate(xfad(code + "1"), null, null, null, "246810", null, false, false, null).getCode());
        assertEquals(-4013, OcraToken.activate(xfad(code.replace('9', 'X')), null, null, null, "246810", null, false, false, null).getCode());
        assertEquals(-4026, OcraToken.activate(xfad(code), null, null, null, "2468", null, false, false, null).getCode());
        assertEquals(-4028, OcraToken.activate(xfad(code), null, null, null, "135791", null, false, false, null).getCode());
        ActivationResult activated = OcraToken.activate(xfad(code), null, null, null, "246810", null, false, false, null);
        assertEquals(0, activated.getCode());
        assertEquals("HK12345678", OcraToken.getTokenInfo(activated.getStaticVector(), activated.getDynamicVector()).getSerialNumber());
    }

    @Test
    public void wrongPasscodesUseUpTheTriesAndLockTheToken() {
        ActivationResult activated = OcraToken.activate(xfad("31415926535897932384"), null, null, null, "246810", null, false, false, null);
        byte[] sv = activated.getStaticVector();
        byte[] dv = activated.getDynamicVector();
        for (int tries = 2; tries >= 0; tries--) {
            OtpResult wrong = OcraToken.generateOtpFromState(sv, dv, 0, 1, "864200", null, false, null, false, null, false, null, null, false);
            assertEquals(-4029, wrong.getCode());
            dv = wrong.getDynamicVector();
        }
        OtpResult locked = OcraToken.generateOtpFromState(sv, dv, 0, 1, "864200", null, false, null, false, null, false, null, null, false);
        assertEquals(-4030, locked.getCode());
        assertEquals(-4031, OcraToken.generateOtpFromState(sv, locked.getDynamicVector(), 0, 1, "246810", null, false, null, false, null, false, null, null, false).getCode());
        dv[10] ^= 1; // a changed state no longer matches its check
        assertEquals(-4006, OcraToken.generateOtpFromState(sv, dv, 0, 1, "246810", null, false, null, false, null, false, null, null, false).getCode());
    }

    @Test
    public void aWrongPasscodeAfterTheTriesOfAnUnlockableTokenIsStillRefused() {
        // passcode rules with "a locked token may be unlocked"
        ActivationResult activated = OcraToken.activate(xfad("31415926535897932384").replace("0308090300", "0308090301"),
                null, null, null, "246810", null, false, false, null);
        byte[] dv = activated.getDynamicVector();
        for (int tries = 3; tries >= 0; tries--) {
            OtpResult wrong = OcraToken.generateOtpFromState(activated.getStaticVector(), dv, 0, 1, "864200", null, false, null, false, null, false, null, null, false);
            assertEquals(-4029, wrong.getCode());
            dv = wrong.getDynamicVector();
        }
    }
}
