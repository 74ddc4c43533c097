/*
 * Signs and verifies strings with RSA keys and loads those keys from files. A private key comes
 * from a keystore, PKCS12 by default, and a public key from a certificate, X509 by default.
 * Signatures cover the string's platform-default bytes and travel as Base64 text. Both sign and
 * verify rebuild the key through an RSA KeyFactory from its encoded form, so input keys must be
 * RSA with PKCS#8 or X.509 encoding. Each overload without an algorithm or type argument passes
 * null, which selects the class default.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;

public class RsaKeyUtil {

    public static final String KEY_ALGORITHM = "RSA";
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1PADDING";
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    public static final String CERT_TYPE_X509 = "X509";
    public static final String KEYSTORE_TYPE_PKCS12 = "PKCS12";
    public static final int KEY_SIZE = 1024;

    /**
     * 使用私钥字节加密签名
     *
     * @param priKey    私钥
     * @param source    需要加密的字符串
     * @return String   返回签名后的字符串
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public static String sign(PrivateKey priKey, String source) throws InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, InvalidKeySpecException {
        return sign(priKey, source, null);
    }

    /**
     * 使用私钥字节加密签名
     *
     * @param priKey    私钥
     * @param source    需要加密的字符串
     * @return String   返回签名后的字符串
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public static String sign(PrivateKey priKey, String source, String sigAlgo) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // 签名算法
        String signatureAlgorithm = (sigAlgo == null || sigAlgo == "") ? SIGNATURE_ALGORITHM : sigAlgo;
        // getBytes uses the platform default charset, so the verifying side must encode the
        // message the same way.
        byte[] buf = source.getBytes();

        // 转换私钥材料
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(priKey.getEncoded());
        // 实例化密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // 生成私钥
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

        Signature signature = Signature.getInstance(signatureAlgorithm);

        signature.initSign(privateKey);
        signature.update(buf);
        // Base64.DEFAULT inserts line breaks into the output, and verify decodes with the same
        // flag.
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    /**
     * 加载私钥
     * @param filepath
     * @param pwd
     * @return
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     * @throws UnrecoverableKeyException
     */
    public static PrivateKey loadPrivateKey(String filepath, String pwd) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        return loadPrivateKey(filepath, pwd, null);
    }

    /**
     * 加载私钥
     * @param filepath
     * @param pwd
     * @return private key
     * @throws KeyStoreException
     * @throws IOException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     */
    public static PrivateKey loadPrivateKey(String filepath, String pwd, String ksType) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // A null keystore type selects PKCS12.
        KeyStore ks = KeyStore.getInstance((ksType == null || ksType == "") ? KEYSTORE_TYPE_PKCS12 : ksType);
        PrivateKey prikey = null;
        FileInputStream is = new FileInputStream(filepath);
        // A blank or whitespace-only password loads the store and reads the key with a null
        // password. Otherwise the untrimmed password is used for both steps.
        char[] charPwd = pwd.trim().equals("") ? null : pwd.toCharArray();
        try {
            ks.load(is, charPwd);
        } finally {
            // The file stream is closed even when load throws.
            is.close();
        }
        String keyAlias = null;
        Enumeration<String> enumas = ks.aliases();
        // Only the first alias returned is used, so a keystore with several entries yields just
        // that one. With no aliases, keyAlias stays null.
        if (enumas.hasMoreElements()) {
            keyAlias = enumas.nextElement();
        }
        // If the entry under that alias is not a private key, the cast throws ClassCastException.
        prikey = (PrivateKey) ks.getKey(keyAlias, charPwd);
        return prikey;
    }

    /**
     * 读取公钥证书
     * @param inStream
     * @return
     * @throws IOException
     * @throws CertificateException
     */
    public static PublicKey readCertificatePublicKey(InputStream inStream, String certType) throws IOException,
            CertificateException {
        // A null certificate type selects X509.
        if (certType == null || certType == "") {
            certType = CERT_TYPE_X509;
        }
        // read the public key
        byte[] buf = new byte[4000];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // Reads the whole stream into memory in 4000-byte chunks before parsing, and closes the
        // caller's stream itself.
        for (int c = inStream.read(buf); c != -1; c = inStream.read(buf)) {
            byteOut.write(buf, 0, c);
        }
        inStream.close();
        byte[] certdata = byteOut.toByteArray();
        byteOut.close();
        CertificateFactory cf = CertificateFactory.getInstance(certType);
        // Parses the first certificate in the data and returns only its public key.
        Certificate cret = cf.generateCertificate(new ByteArrayInputStream(certdata));
        return cret.getPublicKey();
    }

    /**
     * 获取公钥字节
     *
     * @param certificatePath 证书路径
     * @return
     * @throws CertificateException
     * @throws IOException
     */
    public static PublicKey loadPublicKey(String certificatePath) throws IOException, CertificateException {
        // Passes a null type, so the certificate is read as X509.
        return loadPublicKeyFile(certificatePath, null);
    }

    /**
     * 使用公钥证书进行验签
     *
     * @param pubKey           公钥
     * @param Msg              字符串数据
     * @param signRetStr       字符串签名后数据(base64)
     * @return boolean         true：验签成功,false：验签失败
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public static boolean verify(PublicKey pubKey, String Msg, String signRetStr) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        return verify(pubKey, Msg, signRetStr, null);
    }

    /**
     * 使用公钥证书进行验签
     *
     * @param pubKey           公钥
     * @param Msg              字符串数据
     * @param signRetStr       字符串签名后数据(base64)
     * @return boolean         true：验签成功,false：验签失败
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public static boolean verify(PublicKey pubKey, String Msg, String signRetStr, String sigAlgo) throws InvalidKeyException,
            NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        boolean result = false;
        // 签名算法
        String signatureAlgorithm = (sigAlgo == null || sigAlgo == "") ? SIGNATURE_ALGORITHM : sigAlgo;
        byte[] data = Msg.getBytes();
        byte[] signRet;
        signRet = Base64.decode(signRetStr, Base64.DEFAULT);
        // 转换公钥材料
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKey.getEncoded());
        // 实例化密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // 生成公钥
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(signatureAlgorithm);

        signature.initVerify(publicKey);
        signature.update(data);

        // A well-formed signature that does not match returns false. A malformed one can throw
        // SignatureException instead.
        result = signature.verify(signRet);
        return result;
    }
    
    public static String readFileText(String filepath) {
        String json = "";
        try {
            FileReader fr = new FileReader(filepath);
            
            // Reads one character at a time in the platform default charset. On any failure it
            // returns what was read so far, which is empty if the file could not be opened.
            for (int ch = fr.read(); ch != -1; ch = fr.read()) {
                json += (char)ch;
            }
            fr.close();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return json;
    }
    
    /**
     * 公钥证书文件对象
     *
     * @param filepath
     * @param certType
     * @return
     * @throws IOException
     * @throws CertificateException
     */
    public static PublicKey loadPublicKeyFile(String filepath, String certType) throws IOException, CertificateException {
        if (certType == null || certType == "") {
            certType = CERT_TYPE_X509;
        }
        PublicKey pk;
        // readCertificatePublicKey closes this stream after reading it.
        InputStream is = new FileInputStream(filepath);
        pk = readCertificatePublicKey(is, certType);
        return pk;
    }

    /**
     * 解析字符串类型的key para
     *
     * @param content
     * @param params
     * @return
     */
    public static String parseParam(String content, String params) {

        // Splits content on commas and returns the trimmed text after "=" in the first part whose
        // name equals params. For example, content "CN=test, O=demo" with params "O" gives "demo".
        // Text after a second "=" in a part is dropped, and the result is null when no part
        // matches.
        String[] strArr = content.split(",");
        String retVal = null;
        for (String s : strArr) {
            if (s.contains(params)) {
                String sArr[] = s.trim().split("=");
                if (sArr.length > 1 && sArr[0].trim().equals(params)) {
                    return sArr[1].trim();
                }
            }
        }
        return retVal;
    }
}
