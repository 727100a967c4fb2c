/*
 * Computes a Modbus-style CRC-16 (start value 0xFFFF, reflected polynomial 0xA001) over hex text
 * and returns four uppercase hex digits.
 */
package com.alvevel.tools;

public class CRC16 {
    private static byte charToByte(char c){
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String getCRC16(String bytes){
        if (bytes==null || bytes.equals("")){
            return null;
        }else {
            String bytes_c = bytes.toUpperCase();
            // The input is read as hex pairs, and a trailing odd character is ignored;
            // upper-casing first lets lowercase digits match the lookup string.
            int index = bytes_c.length()/2;
            char[] byte_c = bytes_c.toCharArray();
            int crc = 0xFFFF;
            for (int i=0;i<index;i++){
                crc ^= charToByte(byte_c[2*i]) << 4 | charToByte(byte_c[2*i+1]);
                for (int j=0;j<8;j++){
                    int flag = crc & 0x01;
                    crc >>=1;
                    if (flag > 0){
                        crc ^= 0xA001;
                    }
                }
            }
            // The result is left-padded to four digits, so 0x1A becomes "001A"; for input "01" the
            // loop yields 0x807E, returned as "807E".
            StringBuilder result = new StringBuilder(Integer.toHexString(crc).toUpperCase());
            while(result.length()<4){
                result.insert(0,"0");
            }
            return  result.toString();
        }
    }
}
