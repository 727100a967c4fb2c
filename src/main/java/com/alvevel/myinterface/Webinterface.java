/*
 * Sends the lock app's account, device and authorization-code requests to a remote server as
 * encrypted, signed JSON, and hands each reply back through a callback. Each public method fills a
 * JSONObject and starts a new PostJSONThread with a request code and an endpoint path under
 * urlStr, so the call returns at once and the reply arrives later on that worker thread. The
 * thread encrypts the body with a fresh random AES key, signs data, iv and timestamp, and sends
 * the AES key RSA-encoded alongside. It then decrypts the reply's content with the key the server
 * returns. Network and server failures are recognized by comparing the reply text with localized
 * error strings, shown as a toast through mHandler, and reported to the callback with flag 112 or
 * 111. Passwords are never sent as typed; each is replaced by DataUtils.GetMD5Code of the password
 * joined with PASSKEY.
 */
package com.alvevel.myinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.Constant;
import com.alvevel.common.Response;
import com.alvevel.offlinedevice.data.KeyData;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.Aes;
import com.alvevel.tools.AesUtils;
import com.alvevel.tools.DataUtils;
import com.alvevel.tools.DictOrderMd5Signature;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.OkHttpUtil;
import com.alvevel.tools.RSAUtils;
import com.alvevel.tools.ToastUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 描述:接口回调
 */
public class Webinterface {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile Webinterface instance;

    /**
     * These flags replace the request code when the reply text equals the localized server-error
     * or network-error string. They lie outside 1..13, so a callback can tell them apart from any
     * request code.
     */
    private static final int SERVER_ERROR = 111;
    private static final int NETWORK_ERROR = 112;
    /**
     * Read once when the class loads, and every endpoint path below is appended to this base, so
     * changing the property after that has no effect.
     */
    private static final String urlStr = System.getProperty("lockserver.url", "https://lockserver.example:8223/customer");

    /**
     * Appended to every password before hashing in registeruser, setforgetpass, mobilelogin and
     * updatepass. All four must use the same value, or a password set through one call will not
     * match in another.
     */
    private static final String PASSKEY = "<PASSKEY>";

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from building two instances. mHandler
     * is created in the constructor, so the thread making the first call decides which Looper the
     * error toasts run on, and the no-argument Handler constructor needs that thread to have one.
     */
    public static Webinterface getInstance() {
        if (instance == null) {
            synchronized (Webinterface.class) {
                if (instance == null) {
                    instance = new Webinterface();
                }
            }
        }
        return instance;
    }

    /**
     * Receives only the network and server error messages posted by PostJSONThread, whose obj is
     * the reply text, and shows that text as a short toast on the handler's Looper thread; a null
     * text is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = MyApplication.getContext();
            String str = (String) msg.obj;
            if (null == str)//未响应
                return;
            else {
                ToastUtils.showShort(context, str);
            }
        }
    };

    /**
     * Request codes passed to the callback as flag. getrentpass and addnewrentpass both use
     * ADDDEVICEKEY, so the flag alone does not tell those two apart.
     */
    public static final int LOGIN = 1;//登录
    public static final int REGISTERVERIFY = 2;//注册验证码确认
    public static final int REQUESTSMS = 3;//请求发送短信
    public static final int REGISTER = 4;//注册
    public static final int FORGETPWDVERIFY = 5;//忘记密码
    public static final int SETPWD = 6;//设置密码
    public static final int GETDEVICE = 7;//获取设备列表
    public static final int UPDATEPASS = 8;//修改密码
    public static final int ADDDEVICEKEY = 9;//添加授权码
    public static final int GETKEYLIST = 10;//获取当前用户名下授权码
    public static final int ADDDEVICE = 11;//添加设备
    public static final int DELETEDEV = 12;//删除设备
    public static final int DELKEY = 13;//删除密码

    /**
     * Called on the PostJSONThread worker thread, not on the thread that made the request, so
     * touching views here needs a hop to the main thread. data is the reply JSON, with content
     * decrypted when that succeeded, or null. flag is the request code, or 111/112 on failure.
     * status is the Response status, or -100 when no Response was parsed.
     */
    public interface Webcallback {
        /**
         * 网络请求返回结果
         *
         * @param data
         */
        void onRequestData(String data, int flag, int status);
    }

    /**
     * 功能描述：获取验证码接口
     */
    public void requestsms(String account, String lauguage, Integer logintype, Integer countryid, Webcallback webcallback) {

        // countryid and logintype are added only when non-null, while account and lauguage are
        // always put. The fastjson JSONException is unchecked and only printed here: if building
        // the body fails, no thread starts and webcallback is never called.
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            if (null != countryid) {
                json.put("countryid", countryid);
            }
            if (null != logintype) {
                json.put("logintype", logintype);
            }
            json.put("lauguage", lauguage);
            LogUtils.i("requestsms", "发送参数:" + json.toJSONString());
            // Each call starts its own thread and nothing here limits how many run at once, so
            // replies can return in any order and are matched only by flag.
            PostJSONThread postJSONThread = new PostJSONThread(REQUESTSMS, urlStr + "/security/requestsms", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：注册验证码确认接口
     */
    public void registerverifysms(String account, String sms, Integer logintype, Integer countryid, Webcallback webcallback) {

        // Same shape as requestsms, but it sends the received sms code instead of a language, and
        // the reply comes back with flag REGISTERVERIFY.
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            if (null != countryid) {
                json.put("countryid", countryid);
            }
            if (null != logintype) {
                json.put("logintype", logintype);
            }
            json.put("sms", sms);
            LogUtils.i("registerverifysms", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(REGISTERVERIFY, urlStr + "/security/registerverifysms", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：注册接口
     */
    public void registeruser(String account, String pass, Integer logintype, Integer countryid, String username, String verifyid, Webcallback webcallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            if (null != countryid) {
                json.put("countryid", countryid);
            }
            if (null != logintype) {
                json.put("logintype", logintype);
            }
            // mobilelogin builds the same hash of pass followed by PASSKEY, so both must keep this
            // formula in step for a registered password to log in.
            json.put("pass", DataUtils.GetMD5Code(pass + PASSKEY));
            json.put("username", username);
            json.put("verifyid", verifyid);
            // Logs only the account rather than the full JSON, which keeps the password hash and
            // verifyid out of the log; setforgetpass, mobilelogin and updatepass do the same.
            LogUtils.i("registeruser", "发送参数:" + account);
            PostJSONThread postJSONThread = new PostJSONThread(REGISTER, urlStr + "/security/registeruser", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：忘记密码验证码确认接口
     */
    public void forgetpassverify(String account, String sms, Integer logintype, Integer countryid, Webcallback webcallback) {

        // Same fields as registerverifysms, posted to the forget-password verify path with flag
        // FORGETPWDVERIFY.
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            if (null != countryid) {
                json.put("countryid", countryid);
            }
            if (null != logintype) {
                json.put("logintype", logintype);
            }
            json.put("sms", sms);
            LogUtils.i("forgetpassverify", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(FORGETPWDVERIFY, urlStr + "/security/forgetpassverify", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：忘记密码接口
     */
    public void setforgetpass(String account, String pass, Integer logintype, Integer countryid, String verifyid, Webcallback webcallback) {

        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            if (null != countryid) {
                json.put("countryid", countryid);
            }
            if (null != logintype) {
                json.put("logintype", logintype);
            }
            json.put("verifyid", verifyid);
            json.put("pass", DataUtils.GetMD5Code(pass + PASSKEY));
            LogUtils.i("setforgetpass", "发送参数:" + account);
            PostJSONThread postJSONThread = new PostJSONThread(SETPWD, urlStr + "/security/setforgetpass", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：登录接口
     *
     * @param webcallback 回调
     */
    public void mobilelogin(String account, String pass, Integer logintype, Integer countryid, String lauguage, Webcallback webcallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            if (null != countryid) {
                json.put("countryid", countryid);
            }
            if (null != logintype) {
                json.put("logintype", logintype);
            }
            json.put("lauguage", lauguage);
            json.put("pass", DataUtils.GetMD5Code(pass + PASSKEY));
            LogUtils.i("mobilelogin", "发送参数:" + account);
            PostJSONThread postJSONThread = new PostJSONThread(LOGIN, urlStr + "/security/mobilelogin", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：修改密码接口
     *
     * @param webcallback 回调
     */
    public void updatepass(String accountid, String pass, String newpass, Webcallback webcallback) {
        // Both the current and the new password go through the same PASSKEY hash. The user is
        // identified here by accountid, not by account, logintype and countryid as in the login
        // calls.
        JSONObject json = new JSONObject();
        try {
            json.put("accountid", accountid);
            json.put("pass", DataUtils.GetMD5Code(pass + PASSKEY));
            json.put("newpass", DataUtils.GetMD5Code(newpass + PASSKEY));
            LogUtils.i("updatepass", "发送参数:" + accountid);
            PostJSONThread postJSONThread = new PostJSONThread(UPDATEPASS, urlStr + "/security/updatepass", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：获取设备列表接口
     */
    public void getrentdevice(String accountid, Webcallback webcallback) {

        // Device and key calls post under the /wechat path group rather than /security; this body
        // holds only accountid.
        JSONObject json = new JSONObject();
        try {
            json.put("accountid", accountid);
            LogUtils.i("getrentdevice", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(GETDEVICE, urlStr + "/wechat/getrentdevice", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：添加设备接口
     */
    public void addrentdevice(String accountid, String lockid, String lockname, String lockaddress, Webcallback webcallback) {

        // The four strings are copied as given, and the reply arrives with flag ADDDEVICE.
        JSONObject json = new JSONObject();
        try {
            json.put("accountid", accountid);
            json.put("lockid", lockid);
            json.put("lockname", lockname);
            json.put("lockaddress", lockaddress);
            LogUtils.i("addrentdevice", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(ADDDEVICE, urlStr + "/wechat/addrentdevice", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：删除设备接口
     */
    public void deleterentdevice(String accountid, Integer id, Webcallback webcallback) {

        JSONObject json = new JSONObject();
        try {
            json.put("accountid", accountid);
            json.put("id", id);
            LogUtils.i("deleterentdevice", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(DELETEDEV, urlStr + "/wechat/deleterentdevice", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：添加授权码接口
     */
    public void getrentpass(KeyData data, Webcallback webcallback) {

        // Copies KeyData with the start and end times split into separate year, month, day, hour
        // and minute values, plus countpass. addnewrentpass sends the same request code with a
        // different field set.
        JSONObject json = new JSONObject();
        try {
            json.put("accountid", data.getAccountid());
            json.put("parentid", data.getParentid());
            json.put("mode", data.getMode());
            json.put("lockid", data.getLockid());
            json.put("countpass", data.getCountpass());
            json.put("num", data.getNum());
            json.put("byear", data.getByear());
            json.put("bmonth", data.getBmonth());
            json.put("bday", data.getBday());
            json.put("bhour", data.getBhour());
            json.put("bmin", data.getBmin());
            json.put("eyear", data.getEyear());
            json.put("emonth", data.getEmonth());
            json.put("eday", data.getEday());
            json.put("ehour", data.getEhour());
            json.put("emin", data.getEmin());
            LogUtils.i("getrentpass", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(ADDDEVICEKEY, urlStr + "/wechat/getrentpass", json.toJSONString(), webcallback);
            postJSONThread.start();

        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：添加授权码接口
     */
    public void addnewrentpass(KeyData data, Webcallback webcallback) {

        // Sends begin and end as begindatetime, enddatetime and enddate plus separate hours and
        // minutes, and leaves out countpass and the split year, month and day fields.
        JSONObject json = new JSONObject();
        try {
            json.put("accountid", data.getAccountid());
            json.put("parentid", data.getParentid());
            json.put("mode", data.getMode());
            json.put("lockid", data.getLockid());
            json.put("num", data.getNum());
            json.put("begindatetime", data.getBegindatetime());
            json.put("enddatetime", data.getEnddatetime());
            json.put("enddate", data.getEnddate());
            json.put("bhour", data.getBhour());
            json.put("bmin", data.getBmin());
            json.put("ehour", data.getEhour());
            json.put("emin", data.getEmin());
            LogUtils.i("addnewrentpass", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(ADDDEVICEKEY, urlStr + "/wechat/addnewrentpass", json.toJSONString(), webcallback);
            postJSONThread.start();

        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：获取授权码列表接口
     */
    public void getrentpasslist(String accountid, Integer parentid, Webcallback webcallback) {

        JSONObject json = new JSONObject();
        try {
            json.put("accountid", accountid);
            json.put("parentid", parentid);
            LogUtils.i("getrentpasslist", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(GETKEYLIST, urlStr + "/wechat/getrentpasslist", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能描述：删除授权码接口
     */
    public void deleterentpass(String accountid, int id, Webcallback webcallback) {

        // id is a primitive int here, while deleterentdevice takes an Integer, so this call cannot
        // pass a missing id.
        JSONObject json = new JSONObject();
        try {
            json.put("accountid", accountid);
            json.put("id", id);
            LogUtils.i("deleterentpass", "发送参数:" + json.toJSONString());
            PostJSONThread postJSONThread = new PostJSONThread(DELKEY, urlStr + "/wechat/deleterentpass", json.toJSONString(), webcallback);
            postJSONThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

    /**
     * 功能:发送http请求
     */
    private class PostJSONThread extends Thread {
        /**
         * Starts as the caller's request code, and run overwrites it with NETWORK_ERROR or
         * SERVER_ERROR before the callback sees it.
         */
        private int flag;//回调handler标识
        private String json;//json格式的字符串
        private String url;
        private Webcallback webcallback;

        private PostJSONThread(int flag, String url, String json, Webcallback webcallback) {
            this.flag = flag;
            this.json = json;
            this.url = url;
            this.webcallback = webcallback;
        }

        @Override
        public void run() {
            // Encrypts and signs the body, posts it, classifies the reply, decrypts its content
            // where possible, and finally calls webcallback if one was given.
            ReqData reqData = new ReqData();
            reqData.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // A fresh 16-character key for each request. Aes.encrypt of the key with itself yields
            // the IV, and the reply path below derives its IV from the returned key the same way.
            String aesKey = DataUtils.getRandomString(16);//AES密钥
            byte[] iv = new byte[16];
            try {
                iv = Aes.encrypt(aesKey.getBytes(), aesKey.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If encryption throws, the error is only logged and data stays unset, yet the
                // request is still signed and sent.
                reqData.setData(AesUtils.encrypt(json, aesKey.getBytes(), iv));//AES加密
            } catch (Exception e) {
                LogUtils.e("加密出错:{}", e.getMessage());
            }

            // Matches whitespace so it can be stripped. Base64.DEFAULT breaks lines and ends with
            // a newline: a 16-byte IV becomes 24 characters plus a newline, and only the 24
            // characters go into the signature. The same pattern later strips the RSA-encoded key.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");

            // The TreeMap sorts its keys, so the signer receives data, iv, timestamp in that order
            // whatever the insertion order. reqData itself is given only data, timestamp and
            // signature in this method, so iv is signed but not set on it.
            TreeMap treeMap = new TreeMap();
            treeMap.put("data", reqData.getData());
            treeMap.put("timestamp", reqData.getTimestamp());
            treeMap.put("iv", p.matcher(Base64.encodeToString(iv, Base64.DEFAULT)).replaceAll(""));
            reqData.setSignature(DictOrderMd5Signature.generateSignature(treeMap).toLowerCase());

            Response response = null;
            String resDataJson = null;
            //发送http请求
            String encryptKey = null;//RSA加密后AES密钥
            try {
                // The AES key travels apart from the body: it is RSA-encoded with the public key
                // from Constant, stripped of whitespace and passed to postJson. If this throws,
                // encryptKey stays null and the request is still sent.
                encryptKey = RSAUtils.encodePublicKey(aesKey, RSAUtils.getPubKey(Constant.publicKey));
                encryptKey = p.matcher(encryptKey).replaceAll("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // As read here, the returned map holds the reply text, or a localized error string,
            // under "result", and the key returned with the reply under "encryptKey".
            Map<String, Object> jsonResult = OkHttpUtil.getInstance().postJson(encryptKey, url, JSONObject.toJSONString(reqData));
            resDataJson = (String) jsonResult.get("result");
            // Stays -100 when no Response is parsed, which includes both error branches.
            int status = -100;
            Context context = MyApplication.getContext();
            // Errors are recognized by exact equality with the localized toast strings, so this
            // check and OkHttpUtil must use the same resources. On a match the user sees a toast,
            // and the callback still receives the error text as data.
            if (context.getResources().getString(R.string.toast_network_error).equals(resDataJson)) {
                flag = NETWORK_ERROR;
                mHandler.obtainMessage(flag, resDataJson).sendToTarget();
            } else if (context.getResources().getString(R.string.toast_server_error).equals(resDataJson)) {
                flag = SERVER_ERROR;
                mHandler.obtainMessage(flag, resDataJson).sendToTarget();
            } else {
                // A null reply skips parsing, leaving response null and status -100.
                if (null != resDataJson) {
                    response = JSONObject.parseObject(resDataJson, Response.class);
                }
                if (null != response) {
                    status = response.getStatus();
                    if (null != response.getContent()) {
                        // 密钥解密和对内容解密
                        encryptKey = (String) jsonResult.get("encryptKey");
                        if (null != encryptKey) {
                            try {
                                encryptKey = RSAUtils.decodePublicKey(encryptKey, RSAUtils.getPubKey(Constant.publicKey));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                iv = Aes.encrypt(encryptKey.getBytes(), encryptKey.getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //处理数据
                            try {
                                // On success the whole Response is re-serialized, so data carries
                                // the decrypted content. On failure the error is logged and the
                                // original reply text is passed on.
                                response.setContent(AesUtils.decrypt(response.getContent(), encryptKey.getBytes(), iv));
                                resDataJson = JSONObject.toJSONString(response);
                            } catch (Exception e) {
                                LogUtils.e("AES解密出错:{}", e.getMessage());
                            }
                        }
                    }
                }
            }
            //返回给调用者
            if (null != webcallback) {
                // Still on the worker thread; flag is the original request code unless an error
                // branch replaced it.
                webcallback.onRequestData(resDataJson, flag, status);
            }
        }
    }
}
