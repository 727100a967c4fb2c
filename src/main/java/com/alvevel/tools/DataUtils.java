/*
 * Static helpers that turn bytes into upper-case hex text and back, build MD5 hex digests, round
 * numbers to two decimals, count calendar days between dates, and parse or format dates with fixed
 * or resource-supplied patterns. The hex writers all go through byteToString, which maps each
 * nibble of a byte onto strDigits, and GetMD5Code reuses byteToHexString for its digest. The hex
 * readers all go through uniteBytes, which expects one ASCII hex digit per input byte. No method
 * keeps state between calls; each call builds its own Random, MessageDigest or SimpleDateFormat.
 */
package com.alvevel.tools;

import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class DataUtils {
    /**
     * Splits the unsigned value into a high and a low nibble and looks each one up in strDigits:
     * for 0xAB, 171 / 16 = 10 and 171 % 16 = 11, which give "AB". A negative byte such as -1
     * becomes 255 and so gives "FF".
     */
    private static String byteToString(byte bByte) {
        int iRet = byteToInt(bByte);
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;

        return strDigits[iD1] + strDigits[iD2];
    }

    // 返回值Byte转换为Int
    private static int byteToInt(byte bByte) {
        // Masking with 0xff drops the sign extension, so the result is always in 0..255.
        return bByte & 0xff;
    }
    /**
     * Indexed by a nibble value 0..15; the digits are upper case, so every hex writer here emits
     * upper case.
     */
    private static String[] strDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    /**
     * Uses lower-case digits with no leading zeros, and negative values come out as eight-digit
     * two's complement, so -1 gives "ffffffff".
     */
    public static String intToHexString(int data) {
        return Integer.toHexString(data);
    }
    /**
     * Parses the decimal text as a long and returns it as upper-case hex padded to an even length,
     * so "4095" gives "FFF" and then "0FFF". Null or empty input returns null, and non-numeric
     * text throws NumberFormatException.
     */
    public static String LongStringToHexString(String data) {
        String ret = null;

        if(data != null && data.length() != 0){
            ret = Long.toHexString(Long.valueOf(data)).toUpperCase();

            if(ret.length() % 2 == 1){
                ret = "0" + ret;
            }
        }

        return ret;
    }
    /**
     * Gives the decimal text of the unsigned byte value, so (byte) 0x80 gives "128".
     */
    public static String byteToIntString(byte bByte) {
        return String.valueOf(byteToInt(bByte));
    }
    // byte[]转Hex String（高位在前）
    public static String byteToHexString(byte[] bTmp) {
        // Writes two characters per byte in array order, so {0x01, 0xAB} gives "01AB"; an empty
        // array gives an empty string.
        StringBuilder strRet = new StringBuilder();
        for(int i = 0; i < bTmp.length; i++)
        {
            strRet.append(byteToString(bTmp[i]).toUpperCase());
        }

        return strRet.toString();
    }

    //byte[]转Hex String （低位在前）
    public static String byteToHexBackString(byte[] bTmp, int start, int end) {

        // Walks from index end - 1 down to start, so the range is emitted last byte first: {0x01,
        // 0x02, 0x03} with start 0 and end 3 gives "030201". end is exclusive and must not exceed
        // the array length.
        StringBuilder strRet = new StringBuilder();
        for(int i = 0; i < end - start; i++)
        {
            strRet.append(byteToString(bTmp[end - i - 1]).toUpperCase());
        }

        return strRet.toString();
    }
    /**
     * Reads the same range as byteToHexBackString but in array order, so the same example gives
     * "010203".
     */
    public static String byteToHexFrontString(byte[] bTmp, int start, int end){
        StringBuilder strRet = new StringBuilder();
        for(int i = 0; i < end - start; i++)
        {
            strRet.append(byteToString(bTmp[start + i]).toUpperCase());
        }

        return strRet.toString();
    }

    /**
     * 字符串MD5加密算法
     */
    public static String GetMD5Code(String msg) {
        // A null message is returned as null, and if MD5 is unavailable the input text itself
        // comes back instead of a digest.
        String resultMsg = msg;
        if(msg != null){
            // msg.getBytes() uses the platform default charset, so non-ASCII text is hashed in
            // that encoding; the result is 32 upper-case hex characters.
            try {
                // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
                MessageDigest md = MessageDigest.getInstance("MD5");
                // 计算后获得字节数组
                byte[] bytes = md.digest(msg.getBytes());
                // 把数组每一字节换成16进制连成md5字符串
                resultMsg = byteToHexString(bytes);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
        }
        return resultMsg;
    }

    /**
     * 两个字节合成1个字节
     */
    private static byte uniteBytes(byte src0, byte src1) {
        // Each argument is the ASCII code of one hex digit. Byte.decode turns "0x" plus that digit
        // into 0..15, and a non-hex character throws NumberFormatException.
        byte _b0 = Byte.decode("0x"+new String(new byte[]{src0})).byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        // The high digit is shifted into the top nibble and XOR-ed with the low digit, which acts
        // as OR because the nibbles don't overlap: '3' and 'F' give 0x30 ^ 0x0F = 0x3F.
        return (byte) (_b0 ^ _b1);
    }
    /**
     * Reads only the first two characters of the text as one byte, so "3F12" gives 0x3F; text
     * shorter than two characters throws.
     */
    public static byte HexStringTo2Bytes(String byteContentHexStr){
        return uniteBytes(byteContentHexStr.getBytes()[0],byteContentHexStr.getBytes()[1]);
    }

    public static byte[] HexStringToArrayBytes(String byteContentHexStr){
        // The output holds one byte per digit pair. With an odd length the last digit is ignored,
        // so "ABC" gives {0xAB}.
        byte[] ret = new byte[byteContentHexStr.length() / 2];

        byte[] tmp = byteContentHexStr.getBytes();
        for(int i = 0; i < tmp.length / 2; i++){
            ret[i] = uniteBytes(tmp[i * 2],tmp[i * 2 + 1]);
        }
        return ret;
    }



    /**
     * Parses digit pairs from the end of the text, which reverses the byte order: "1234" gives
     * {0x34, 0x12}, the inverse of byteToHexBackString over a whole array. With an odd length the
     * first digit is dropped.
     */
    public static byte[] HexStringToBackArrayBytes(String byteContentHexStr){
        byte[] ret = new byte[byteContentHexStr.length() / 2];

        byte[] tmp = byteContentHexStr.getBytes();
        for(int i = 0; i < tmp.length / 2; i++){
            ret[i] = uniteBytes(tmp[tmp.length - i * 2 - 2],tmp[tmp.length - i * 2 - 1]);
        }
        return ret;
    }

    /**
     * Adds the first len bytes as signed values and keeps the low 8 bits of the sum, so {0x7F,
     * 0x02} gives 0x81. len must not exceed src.length.
     */
    public static byte XorCheckSum(byte[] src, int len){

        int tmp = 0;

        for(int i = 0; i < len; i++){
            tmp += src[i];
        }

        return (byte)(tmp & 0xff);
    }

    /**
     *  a到b之间的随机数
     */
    public static int radom(int a, int b) {
        // Both ends are inclusive: for a = 1 and b = 6, nextInt(6) yields 0..5, and adding 1 gives
        // 1..6. If b is below a the bound is non-positive, and nextInt throws
        // IllegalArgumentException.
        Random random = new Random();
        return random.nextInt(b - a + 1) + a;
    }

    public static float getFloat(float number) {
        // Going through Float.toString rounds the decimal form the float prints as, not its binary
        // expansion, so 2.345f becomes 2.35 with HALF_UP.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(number));
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
    }
    public static double getDouble(double number){
        // BigDecimal.valueOf likewise starts from Double.toString, so 1.005 rounds to 1.01 rather
        // than 1.00.
        BigDecimal bigDecimal = BigDecimal.valueOf(number);
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Counts calendar-day boundaries from DAY_OF_YEAR and YEAR in the default time zone, ignoring
     * the time of day. Across years it adds 365 or 366 for each year from year1 up to but not
     * including year2, then adds the day-of-year difference: day 365 of a common year to day 1 of
     * the next gives 365 + (1 - 365) = 1.
     */
    public static  int differentDays(Date beginDate, Date endDate)
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(beginDate);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(endDate);
        int day1= cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if(year1 != year2)   //不同一年
        {
            int timeDistance = 0 ;
            for(int i = year1 ; i < year2 ; i ++)
            {
                // Gregorian rule: a year divisible by 4 but not by 100 is leap, a year divisible
                // by 400 is leap, and one divisible by 100 but not by 400 gets 365.
                if(i%4==0 && i%100!=0 || i%400==0)    //闰年
                {
                    timeDistance += 366;
                }
                else    //不是闰年
                {
                    timeDistance += 365;
                }
            }
            timeDistance += (day2 - day1) ;
            return timeDistance ;
        }
        else    //同一年
        {
            System.out.println("判断day2 - day1 : " + (day2-day1));
            // Within one year the result is negative when endDate falls earlier.
            return day2 - day1;
        }
    }

    /**
     * Parses ten digits of two-digit year, month, day, hour and minute in the default time zone,
     * with SimpleDateFormat's default lenient parsing. A two-digit year falls in the window from
     * 80 years back to 20 years ahead, and any failure is printed and yields null.
     */
    public static Date getShortDate(String date){
        Date ret = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmm");
            ret = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  ret;
    }

    /**
     * Works like getShortDate with two more digits for seconds.
     */
    public static Date getShortDateTime(String date){
        Date ret = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
            ret = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  ret;
    }

    /**
     * getDateTime, getDate and getDateTimeMM differ only in their pattern, and each returns null
     * on failure. parse(String) ignores text after a match, so getDate also accepts a date
     * followed by a time and drops the time.
     */
    public static Date getDateTime(String date) {
        Date ret = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ret = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static Date getDate(String date) {
        Date ret = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            ret = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static Date getDateTimeMM(String date) {
        Date ret = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ret = simpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Unlike getDateTime, reads the text as GMT+08:00 wall time, so the returned instant doesn't
     * depend on the device's time zone.
     */
    public static Date getDatetimeFormat(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats in the default time zone. Output from getShortDatetimeStr parses back with
     * getShortDateTime, and output from getShortDatetimeStrmm parses back with getShortDate.
     */
    public static String getShortDatetimeStr(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
        return simpleDateFormat.format(date);
    }
    public static String getShortDatetimeStrmm(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmm");
        return simpleDateFormat.format(date);
    }
    public static String getDatetimeStr(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String getDatetimeShortYear(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * The pattern comes from a string resource of the application context, so it follows whichever
     * locale's resources are active. MyApplication.getContext() must be ready before this method
     * or the three below it are called.
     */
    public static String getDateTimeShortYearCommon(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MyApplication.getContext().getResources().getString(R.string.datetimeshortyear));
        return simpleDateFormat.format(date);
    }

    public static String getDateTimeCommon(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MyApplication.getContext().getResources().getString(R.string.datetime));
        return simpleDateFormat.format(date);
    }
    public static String getDatetimeStrmmCommon(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MyApplication.getContext().getResources().getString(R.string.datetimestrmm));
        return simpleDateFormat.format(date);
    }

    public static String getDateStrCommon(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MyApplication.getContext().getResources().getString(R.string.datestr));
        return simpleDateFormat.format(date);
    }

    public static String getDateStr(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
    public static String getTimeStr(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }
    /**
     * Draws each character uniformly from the 62 letters and digits in str; a length of zero or
     * less gives an empty string.
     */
    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            buffer.append(str.charAt(number));
        }
        return buffer.toString();
    }
}
