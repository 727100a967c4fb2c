/*
 * Fixed-key AES helpers that take and return hex strings. A caller passes hex text and an index;
 * the index picks one of the built-in 16-byte keys and, for CFB, the IV at the same index.
 * encryptStr and decryptStr run AES/ECB without padding on exactly one 16-byte block. encrytCFBStr
 * and decryptCFBStr run AES/CFB without padding on data of any length. In these string methods
 * cipher exceptions are printed rather than thrown, and a preallocated array is converted in place
 * of the result.
 */
package com.alvevel.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes {
    // Key and IV material: placeholder values, to be supplied
    private static final byte[] AES_KEY0 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY1 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY2 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY3 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY4 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY5 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY6 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY7 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_KEY8 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * IVs exist only for indexes 0 to 6, so the CFB methods select by aesnum 0-6, while the ECB
     * methods can also use the keys at 7 and 8.
     */
    private static final byte[] AES_IV0 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_IV1 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_IV2 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_IV3 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_IV4 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_IV5 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] AES_IV6 = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

    /**
     * Single-call AES/ECB without padding: the input must be a multiple of 16 bytes and the key
     * 16, 24 or 32 bytes long, or Cipher throws; the output has the same length as the input.
     */
    public static byte[] encrypt(byte[] keyBytes, byte[] jsonBytes) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(jsonBytes);
    }
    /**
     * CFB runs as a stream mode here, so no padding is needed and the ciphertext is exactly as
     * long as the plaintext, e.g. 5 bytes in and 5 bytes out; decryption needs the same key and
     * IV.
     */
    private static byte[] encryptCFB(byte[] key,byte[] IV,byte[] jsonBytes) throws Exception{
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,keySpec,ivParameterSpec);
        return cipher.doFinal(jsonBytes);
    }

    /**
     * Inverse of encrypt; the ciphertext must also be a multiple of 16 bytes long.
     */
    private static byte[] decrypt(byte[] keyBytes, byte[] encryptBytes) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(encryptBytes);
    }

    /**
     * Inverse of encryptCFB with the same key and IV; like the encrypting side, it accepts any
     * length.
     */
    private static byte[] decryptCFB(byte[] key,byte[] IV,byte[] encryptedBytes) throws Exception{
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE,keySpec,ivParameterSpec);
        return cipher.doFinal(encryptedBytes);
    }

    /**
     * data is hex text with two characters per byte, e.g. "0A1B" is two bytes; because CFB adds no
     * padding, the returned hex is as long as the input.
     */
    public static String encrytCFBStr(String data,int aesnum){
        byte[] jsonBytes = DataUtils.HexStringToArrayBytes(data);
        byte[] key = new byte[16];
        byte[] aesiv = new byte[16];
        byte[] afterBytes = new byte[(jsonBytes.length/2)];

        // An aesnum outside 0-6 matches no case and leaves the freshly allocated 16-byte arrays in
        // place as key and IV.
        switch (aesnum){
            case 0: key=AES_KEY0;break;
            case 1: key=AES_KEY1;break;
            case 2: key=AES_KEY2;break;
            case 3: key=AES_KEY3;break;
            case 4: key=AES_KEY4;break;
            case 5: key=AES_KEY5;break;
            case 6: key=AES_KEY6;break;
        }
        switch (aesnum){
            case 0: aesiv=AES_IV0;break;
            case 1: aesiv=AES_IV1;break;
            case 2: aesiv=AES_IV2;break;
            case 3: aesiv=AES_IV3;break;
            case 4: aesiv=AES_IV4;break;
            case 5: aesiv=AES_IV5;break;
            case 6: aesiv=AES_IV6;break;
        }
        // If the cipher throws, the stack trace is printed and the preallocated afterBytes is
        // converted instead, so the caller still receives a hex string.
        try {
            afterBytes = encryptCFB(key,aesiv,jsonBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataUtils.byteToHexString(afterBytes);
    }

    /**
     * Reverses encrytCFBStr for the same aesnum: hex in, hex out, with the length unchanged.
     */
    public static String decryptCFBStr(String data,int aesnum){
        byte[] afterBytes = DataUtils.HexStringToArrayBytes(data);
        byte[] beforeBytes = new byte[(data.length()/2)];
        byte[] aesiv=new byte[16];
        byte[] key = new byte[16];

        switch (aesnum){
            case 0: key=AES_KEY0;break;
            case 1: key=AES_KEY1;break;
            case 2: key=AES_KEY2;break;
            case 3: key=AES_KEY3;break;
            case 4: key=AES_KEY4;break;
            case 5: key=AES_KEY5;break;
            case 6: key=AES_KEY6;break;
        }
        switch (aesnum){
            case 0: aesiv=AES_IV0;break;
            case 1: aesiv=AES_IV1;break;
            case 2: aesiv=AES_IV2;break;
            case 3: aesiv=AES_IV3;break;
            case 4: aesiv=AES_IV4;break;
            case 5: aesiv=AES_IV5;break;
            case 6: aesiv=AES_IV6;break;
        }
        try {
            beforeBytes = decryptCFB(key,aesiv,afterBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataUtils.byteToHexString(beforeBytes);
    }

    /**
     * Only exactly 32 hex characters are accepted, i.e. one 16-byte AES block; any other length
     * returns the string "00" without encrypting.
     */
    public static String encryptStr(String data,int aesnum){
        if (data.length()!=32){
            return "00";
        }
        byte[] jsonBytes = DataUtils.HexStringToArrayBytes(data);
        byte[] afterBytes = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte[] key = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        // Keys 0-8 can be selected here; any other value keeps the locally initialised key.
        switch (aesnum){
            case 0: key=AES_KEY0;break;
            case 1: key=AES_KEY1;break;
            case 2: key=AES_KEY2;break;
            case 3: key=AES_KEY3;break;
            case 4: key=AES_KEY4;break;
            case 5: key=AES_KEY5;break;
            case 6: key=AES_KEY6;break;
            case 7: key=AES_KEY7;break;
            case 8: key=AES_KEY8;break;
        }
        // On a cipher exception the 16-byte afterBytes set up above is what gets converted, so the
        // result is still 32 hex characters.
        try {
            afterBytes = encrypt(key,jsonBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataUtils.byteToHexString(afterBytes);
    }

    /**
     * Mirror of encryptStr: it decrypts one 32-character hex block with the key at the same index,
     * or returns "00" for any other length.
     */
    public static String decryptStr(String data,int aesnum){
        if (data.length()!=32){
            return "00";
        }
        byte[] jsonBytes = DataUtils.HexStringToArrayBytes(data);
        byte[] afterBytes = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte[] key = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        switch (aesnum){
            case 0: key=AES_KEY0;break;
            case 1: key=AES_KEY1;break;
            case 2: key=AES_KEY2;break;
            case 3: key=AES_KEY3;break;
            case 4: key=AES_KEY4;break;
            case 5: key=AES_KEY5;break;
            case 6: key=AES_KEY6;break;
            case 7: key=AES_KEY7;break;
            case 8: key=AES_KEY8;break;
        }
        try {
            afterBytes = decrypt(key,jsonBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataUtils.byteToHexString(afterBytes);
    }
}
