/*
 * Builds a signature by joining a TreeMap's entries in ascending key order as key=value pairs
 * separated by &, then hashing the result with DataUtils.GetMD5Code; {b=2, a=1} hashes "a=1&b=2".
 */
package com.alvevel.tools;

import java.util.Map;
import java.util.TreeMap;

public class DictOrderMd5Signature {
/*
  利用md5对传有字典中的参数生成的数字签名串
  首先将需要加密的参数写入TreeMap的,利用TreeMap会自动将其中的参数名有小到大的排序
  将参数名和参数以参数名=参数值&参数名=参数值&参数名=参数值的格式拼入接下来的encrypted的变量中
  之后将该参数拼接好的字符串使用md5进行加密,生成生成signature
  使用生成的signature串即可以发送请求
*/
public static String generateSignature(TreeMap<String, String> treeMap){
    String encrypted = "";
    for(Map.Entry<String, String> entry :treeMap.entrySet()){
        encrypted += (entry.getKey() + "=" + entry.getValue() + "&");
    }
    // An empty map leaves an empty string, and substring(0, -1) then throws, so callers must pass
    // at least one entry.
    encrypted = encrypted.substring(0, encrypted.length() - 1);
    return DataUtils.GetMD5Code(encrypted);
}
}
