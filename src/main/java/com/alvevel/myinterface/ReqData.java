/*
 * Holds the three string fields of a request body; fastjson reads them through the getters, so the
 * JSON keys are timestamp, data and signature. The class itself does no encryption, signing or
 * checking.
 */
package com.alvevel.myinterface;

/**
 * 请求报文：时间戳、AES加密后的数据和签名，由fastjson序列化后发送
 */
public class ReqData {
    private String timestamp;
    private String data;
    private String signature;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
