/*
 * Converts text to and from AES/CBC with PKCS5 padding: encrypt encodes the string as UTF-8,
 * encrypts it and returns Base64, and decrypt reverses those steps with the same KEY and IV.
 */
package com.alvevel.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String encrypt(String content,byte[] KEY, byte[] IV) throws Exception {

        // A missing key or IV makes encrypt print a message and return null, whereas decrypt
        // throws a RuntimeException in the same case.
        if(KEY==null){
            System.out.print("KEY为空null");
            return null;
        }
        if(IV==null){
            System.out.print("IV为空null");
            return null;
        }

        SecretKeySpec secretKey = new SecretKeySpec(KEY, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
        IvParameterSpec iv = new IvParameterSpec(IV);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        byte[] encryptBytes = cipher.doFinal(content.getBytes("UTF-8"));

        // Base64.DEFAULT inserts line breaks into long output; decrypt decodes with the same flag,
        // which accepts them.
        return Base64.encodeToString(encryptBytes,Base64.DEFAULT);
    }

    public static String decrypt(String encryptedContent,byte[] KEY, byte[] IV)throws Exception {

        if(KEY==null){
            throw new RuntimeException(("KEY为空"));
        }
        if(IV==null){
            throw new RuntimeException(("IV为空"));
        }

        SecretKeySpec secretKey = new SecretKeySpec(KEY,"AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
        //使用CBC模式，需要一个向量iv，可增加加密算法的强度
        IvParameterSpec iv = new IvParameterSpec(IV);

        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedContent,Base64.DEFAULT));
        return  new String(decryptedBytes,"UTF-8");
    }
}
