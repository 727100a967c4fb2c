/*
 * Stand-in of the lock server (https://lockserver.example:8223/customer), which can't be had here.
 * A small working replacement written for this project from the app's side of the protocol
 * (Webinterface, OkHttpUtil): it serves on 127.0.0.1, keeps accounts, codes, locks and offline
 * passwords in memory, and holds its own RSA key pair (the real server's key is nobody's here).
 */
package lockserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LockServer {
    /** The app's Constant.publicKey for this stand-in. */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCu7eXONL9ssU6s/YwZj1pXodJJoPXZvtcDJTHp59O0vweiy/dYk68O" +
            "yAlQ1R4Y0LvNGKU6GjUUn/acxakr8Y3fnNHFw/yubAdAOO0yb1aV7sVM2YH8XDBx9VD1ZbHS8+9O6PiJamT4UexyD5xS" +
            "VjgM5AmO2qFEAJhLbvpKke6GKQIDAQAB";
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAK7t5c40v2yxTqz9jBmPWleh0kmg9dm+1wMlMenn07S/" +
            "B6LL91iTrw7ICVDVHhjQu80YpToaNRSf9pzFqSvxjd+c0cXD/K5sB0A47TJvVpXuxUzZgfxcMHH1UPVlsdLz707o+Ilq" +
            "ZPhR7HIPnFJWOAzkCY7aoUQAmEtu+kqR7oYpAgMBAAECgYAaZ52TKUIl4YO7OBCAQTPFW49W/t1tb1GcT25/3LcHpvg7" +
            "mictbylzBT3mviyrWUKn3EsAgLk3ckfy9SEqmW0tLWKkDvNgoFbRedRF3GWNXHwX6xTN7LCctlfG+nJYZdMdg4E8GRiY" +
            "PAyAI4PU2sQp+6+lDSZAl32nC0A0kL7UuwJBAPztFhHJaMRNBIBgz+I7elU0M5KAiWh352eZV6i5qMSqMcx22FL4h3PP" +
            "1lP4Ayu+zFwTCfha4pt/ITnR505Wu08CQQCxDiUGg1mj9rCErpqcpeLIiXD5WjYI8KXN8nsRizwMlHXe1RuBynlC6gZJ" +
            "OOEaev4NzTlqXEe0W1xCMaTahGkHAkEAsWJpxwG1m27UiGDdizHhox4gSVAijoUBYxQVeXz0UzF2CYsUPmSVQvDxxSQ8" +
            "vRJsaurjZC4BncK0f8Op8LQ9WwJAUgVTcaj3pdVqAI1CYr8WSAAjrd/0mD+jD7z89iuiLdG4qPngPEgn1K/FKbaH0VSY" +
            "zJv9tR/6t7p7Cs8kp3YfkQJBAIgoNgD6uq+GveSQzyhmuskupWKBxx/ltzBwg0fjXXGUDhuo6Ltk/MawxfiwxZMRbl6c" +
            "XKjBGAnBMGKsTDzHqog=";
    /** Webinterface reads its base URL from this system property. */
    public static final String URL_PROPERTY = "lockserver.url";

    private static final int OK = 0;
    private static final int ERR_DATA_INPUT = 5;
    private static final int ERR_NO_THE_USER = 82;
    private static final int ERR_NO_DEVICE = 89;
    private static final int ERR_NO_THE_DEVICE_ID = 90;
    private static final int ERR_THE_EMAIL_REGISTERED = 94;
    private static final int ERR_USER_PASSWORD = 102;
    private static final int ERR_VERIFY_SMS = 105;

    private static LockServer instance;
    private static final SecureRandom random = new SecureRandom();

    private HttpServer server;
    private int port;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> verifyIds = new HashMap<>();
    /** Locks (DeviceData fields) and offline passwords (KeyData fields) by id. */
    private final Map<Integer, JSONObject> locks = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> passes = new LinkedHashMap<>();
    private int nextId = 1;

    private static class Account {
        int userid;
        String email;
        String pass;
        String username;
    }

    /** Starts the stand-in (again on its port after stop()) and points the app at it. */
    public static synchronized LockServer start() throws IOException {
        if (instance == null) {
            instance = new LockServer();
        }
        if (instance.server == null) {
            instance.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), instance.port), 0);
            instance.port = instance.server.getAddress().getPort();
            instance.server.createContext("/customer/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    instance.exchange(exchange);
                }
            });
            instance.server.start();
            System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + instance.port + "/customer");
        }
        return instance;
    }

    public synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** The last code "mailed" to this address. */
    public synchronized String codeFor(String email) {
        return codes.get(email);
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        JSONObject reply;
        Reply r = new Reply();
        try {
            JSONObject req = JSONObject.parseObject(read(exchange.getRequestBody()));
            byte[] key = rsa(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(exchange.getRequestHeaders().getFirst("encryptKey")));
            byte[] iv = iv(key);
            String data = req.getString("data");
            String signed = "data=" + data + "&iv=" + Base64.getEncoder().encodeToString(iv) + "&timestamp=" + req.getString("timestamp");
            if (!md5(signed).equalsIgnoreCase(req.getString("signature"))) {
                r.status = ERR_DATA_INPUT;
            } else {
                String json = new String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
                String path = exchange.getRequestURI().getPath().substring("/customer/".length());
                handle(path, JSONObject.parseObject(json), r);
            }
        } catch (Exception e) {
            r.status = ERR_DATA_INPUT;
        }
        reply = new JSONObject();
        reply.put("status", r.status);
        reply.put("msg", r.status == OK ? "ok" : "error");
        if (r.content != null) {
            try {
                byte[] key = randomKey().getBytes(StandardCharsets.UTF_8);
                reply.put("content", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv(key), r.content.getBytes(StandardCharsets.UTF_8))));
                reply.put("sendPackage", 1);
                exchange.getResponseHeaders().add("encryptKey", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, key)));
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            reply.put("sendPackage", 0);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static class Reply {
        int status = OK;
        String content;
    }

    private void handle(String path, JSONObject req, Reply r) throws Exception {
        String email = req.getString("account");
        Account account = email == null ? null : accounts.get(email);
        switch (path) {
            case "security/requestsms":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                System.out.println("lockserver: code for " + email + ": " + code);
                break;
            case "security/registerverifysms":
                if (account != null) {
                    r.status = ERR_THE_EMAIL_REGISTERED;
                } else {
                    verify(email, req.getString("sms"), r);
                }
                break;
            case "security/registeruser":
                if (!email.equals(verifyIds.remove(req.getString("verifyid")))) {
                    r.status = ERR_VERIFY_SMS;
                } else if (account != null) {
                    r.status = ERR_THE_EMAIL_REGISTERED;
                } else {
                    account = new Account();
                    account.userid = nextId++;
                    account.email = email;
                    account.pass = req.getString("pass");
                    account.username = req.getString("username");
                    accounts.put(email, account);
                }
                break;
            case "security/forgetpassverify":
                if (account == null) {
                    r.status = ERR_NO_THE_USER;
                } else {
                    verify(email, req.getString("sms"), r);
                }
                break;
            case "security/setforgetpass":
                if (account == null) {
                    r.status = ERR_NO_THE_USER;
                } else if (!email.equals(verifyIds.remove(req.getString("verifyid")))) {
                    r.status = ERR_VERIFY_SMS;
                } else {
                    account.pass = req.getString("pass");
                }
                break;
            case "security/mobilelogin":
                if (account == null) {
                    r.status = ERR_NO_THE_USER;
                } else if (!account.pass.equals(req.getString("pass"))) {
                    r.status = ERR_USER_PASSWORD;
                } else {
                    JSONObject user = new JSONObject();
                    user.put("userid", account.userid);
                    user.put("nickname", account.username);
                    user.put("username", account.username);
                    r.content = user.toJSONString();
                }
                break;
            case "security/updatepass":
                account = byId(req.getString("accountid"));
                if (account == null) {
                    r.status = ERR_NO_THE_USER;
                } else if (!account.pass.equals(req.getString("pass"))) {
                    r.status = ERR_USER_PASSWORD;
                } else {
                    account.pass = req.getString("newpass");
                }
                break;
            case "wechat/getrentdevice":
                list(locks, "accountid", req.getString("accountid"), r);
                break;
            case "wechat/addrentdevice":
                if (byId(req.getString("accountid")) == null) {
                    r.status = ERR_NO_THE_USER;
                    break;
                }
                JSONObject lock = new JSONObject();
                lock.put("id", nextId++);
                lock.put("accountid", req.getString("accountid"));
                lock.put("lockid", req.getString("lockid"));
                lock.put("lockname", req.getString("lockname"));
                lock.put("lockaddress", req.getString("lockaddress"));
                lock.put("buildtime", now());
                lock.put("countpass", 0);
                lock.put("type", 0);
                locks.put(lock.getInteger("id"), lock);
                break;
            case "wechat/deleterentdevice":
                lock = owned(locks, req);
                if (lock == null) {
                    r.status = ERR_NO_THE_DEVICE_ID;
                } else {
                    locks.remove(lock.getInteger("id"));
                    for (Iterator<JSONObject> it = passes.values().iterator(); it.hasNext(); ) {
                        if (lock.getInteger("id").equals(it.next().getInteger("parentid"))) {
                            it.remove();
                        }
                    }
                }
                break;
            case "wechat/getrentpasslist":
                list(passes, "parentid", req.getString("parentid"), r);
                break;
            case "wechat/getrentpass":
            case "wechat/addnewrentpass":
                lock = locks.get(req.getInteger("parentid"));
                if (lock == null || !lock.getString("accountid").equals(req.getString("accountid"))) {
                    r.status = ERR_NO_THE_DEVICE_ID;
                    break;
                }
                // The password is derived from the request's own fields (lock, mode, counter,
                // times), so two different requests give two different passwords.
                req.put("rentpass", digits(new TreeMap<>(req).toString(), 12));
                req.put("id", nextId++);
                req.put("buildtime", now());
                passes.put(req.getInteger("id"), req);
                if (path.equals("wechat/getrentpass") && req.getIntValue("mode") == 0) {
                    lock.put("countpass", Math.max(lock.getIntValue("countpass"), req.getIntValue("countpass")));
                }
                break;
            case "wechat/deleterentpass":
                JSONObject pass = owned(passes, req);
                if (pass == null) {
                    r.status = ERR_NO_THE_DEVICE_ID;
                } else {
                    passes.remove(pass.getInteger("id"));
                }
                break;
            default:
                r.status = ERR_DATA_INPUT;
                break;
        }
    }

    /** The records whose field has this value, as a JSON array; ERR_NO_DEVICE when there are none. */
    private static void list(Map<Integer, JSONObject> records, String field, String value, Reply r) {
        JSONArray found = new JSONArray();
        for (JSONObject record : records.values()) {
            if (record.getString(field).equals(value)) {
                found.add(record);
            }
        }
        if (found.isEmpty()) {
            r.status = ERR_NO_DEVICE;
        } else {
            r.content = found.toJSONString();
        }
    }

    /** The record with the request's id, if it belongs to the request's account. */
    private static JSONObject owned(Map<Integer, JSONObject> records, JSONObject req) {
        JSONObject record = records.get(req.getInteger("id"));
        return record != null && record.getString("accountid").equals(req.getString("accountid")) ? record : null;
    }

    /** The current time as the server writes it, in GMT+8 (the app reads it so). */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date());
    }

    /** A number of the given length taken from the MD5 of the text. */
    private static String digits(String text, int length) throws Exception {
        String hex = md5(text);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < length; i++) {
            sb.append(Integer.parseInt(hex.substring(i, i + 1), 16) % 10);
        }
        return sb.toString();
    }

    /** Checks the mailed code (used once) and hands out a verifyId for the next step. */
    private void verify(String email, String sms, Reply r) {
        if (sms == null || !sms.equals(codes.get(email))) {
            r.status = ERR_VERIFY_SMS;
            return;
        }
        codes.remove(email);
        String verifyId = randomKey();
        verifyIds.put(verifyId, email);
        JSONObject content = new JSONObject();
        content.put("verifyId", verifyId);
        r.content = content.toJSONString();
    }

    private Account byId(String accountid) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.userid).equals(accountid)) {
                return account;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String randomKey() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The client wraps its AES key with the public key; the reply's key is wrapped with the private one. */
    private static byte[] rsa(int mode, byte[] input) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    /** The IV is the key encrypted with itself (AES/ECB), as the app derives it. */
    private static byte[] iv(byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(key);
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
