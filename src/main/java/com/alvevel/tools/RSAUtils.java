/*
 * Creates RSA key pairs, converts keys to and from Base64 text, and encrypts or decrypts short
 * strings with RSA/ECB/PKCS1Padding, using Base64 for the ciphertext. Public keys are read as
 * X.509-encoded bytes and private keys as PKCS#8-encoded bytes, the forms getEncoded gives for
 * these key types, so getBase64Key output can be fed back to getPubKey or getPriKey.
 */
package com.alvevel.tools;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * 指定密钥的长度512，1024，2048
     */
    public static KeyPair generateRSAKeyPair(int length)
            throws NoSuchAlgorithmException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        // A length of zero or less skips initialize and keeps the provider's default key size.
        if (length > 0) {
            kpg.initialize(length);
        }
        return kpg.generateKeyPair();
    }

    /***
     * 从密玥中获取BASE64字符串
     * @param key 公钥或者私钥
     */
    public static String getBase64Key(Key key)
    {
        // Base64.DEFAULT inserts line breaks into long output; decoding with DEFAULT accepts them
        // back.
        return Base64.encodeToString(key.getEncoded(),Base64.DEFAULT);
    }

    public static PublicKey getPubKey(String pubKeyStr) throws Exception {
        byte[] pubKeyByte = Base64.decode(pubKeyStr, Base64.DEFAULT);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubKeyByte);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(x509KeySpec);
    }

    public static PrivateKey getPriKey(String priKeyStr) throws Exception {

        byte[] priKeyByte = Base64.decode(priKeyStr, Base64.DEFAULT);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(priKeyByte);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(pkcs8KeySpec);
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so the input, encoded in the platform default charset,
     * can be at most the key size in bytes minus 11, for example 117 bytes for a 1024-bit key. On
     * any failure the message is printed and null is returned.
     */
    public static String encodePublicKey(String source, PublicKey publicKey) {
        String outStr = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = source.getBytes();
            outStr = Base64.encodeToString(cipher.doFinal(data),Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return outStr;
    }
    /**
     * Decrypts with the public key, so it reads data that the matching private key encrypted; any
     * failure returns null without a message.
     */
    public static String decodePublicKey(String source, PublicKey publicKey) {
        String outStr = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] data = Base64.decode(source,Base64.DEFAULT);
            outStr = new String(cipher.doFinal(data));
        } catch (Exception e) {
        }
        return outStr;
    }

}
