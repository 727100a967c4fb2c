/*
 * Wraps one private SharedPreferences file, created lazily through a double-checked singleton,
 * with typed setters and getters. It also has plain helpers for external debug logs, whole-file
 * byte reads and writes, and bitmap loading. Setters write with commit and return whether it
 * succeeded, while remove and clear go through SharedPreferencesCompat, which calls Editor.apply
 * found by reflection and falls back to commit. The first getInstance call reads
 * MyApplication.getContext(), so the application context must exist by then.
 */
package com.alvevel.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.alvevel.offlinelock.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class FileUtils {
    private static final String FILENAME = "offlinelock";
    private SharedPreferences preferences;
    // 静态变量，一个自己类型的变量
    private static volatile FileUtils instance = null;


    private FileUtils() {
        preferences = MyApplication.getContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * The volatile field plus the second null check inside the lock make sure only one FileUtils
     * is built, even when several threads race on the first call.
     */
    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * commit writes synchronously on the calling thread and returns false if the write fails; the
     * same holds for the four setters below.
     */
    public boolean setLongData(String key, long value){
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean setIntData(String key, int value){
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean setFloatData(String key, float value){
        return preferences.edit().putFloat(key, value).commit();
    }


    public boolean setBool(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean setInfo(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    /**
     * An absent key reads as false here and as -1 in the numeric getters below, so a stored -1
     * can't be told apart from a missing key without contains. A key stored under another type
     * throws ClassCastException.
     */
    public boolean getBool(String key) {
        return preferences.getBoolean(key, false);
    }



    public long getLongData(String key) {
        return preferences.getLong(key, -1);
    }

    public int getIntData(String key) {
        return preferences.getInt(key, -1);
    }

    public float getFloatData(String key) {
        return preferences.getFloat(key, -1);
    }

    /**
     * A missing key reads as an empty string.
     */
    public String getInfo(String key) {
        return preferences.getString(key, "");
    }



    /**
     * 获取保存的数据
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * 判断是否存在该值
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * 移除该key值对应的值
     */
    public void remove(String key) {
        // Unlike the setters, removal goes through apply when it is found, so it runs
        // asynchronously and reports no result.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class loads; it stays null when Editor has no apply method,
         * which sends every call to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Any reflection failure falls through to commit, so the edit is still written.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

    /**
     * Appends one line ending in CRLF to <fileName>_debug.txt in a debug folder on external
     * storage, creating the folder and file as needed. It does nothing when storage isn't mounted,
     * and IO errors are dropped silently.
     */
    public static void savetxt(String fileName, String savetxt) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(
                    Environment.getExternalStorageDirectory() + "/hune/debug/");
            if (!dir.exists()) {// 判断文件夹是否存在，不存在则创建该文件夹
                dir.mkdirs();
            }
            File file = new File(dir, fileName + "_debug.txt");// 新建一个文件

            boolean flg = file.exists();// 判断文件是否存在，存在则在末尾续写

            try {
                FileWriter fstream = new FileWriter(file, flg);// 创建写文件，其中第二个参数代表是否是在文件末尾续写文件
                // true则写在最后面，false则直接把这个文件删掉再新建另一个文件
                fstream.append(savetxt + "\r\n");
                fstream.flush();
                fstream.close();
            } catch (IOException e) {
            }

        }
    }

    /**
     * Reads the whole file at the given path into memory in 1024-byte chunks; returns null if the
     * file can't be opened or read.
     */
    public byte[] getFileBytes(String name) {
        try {
            File file = new File(name);
            FileInputStream is = new FileInputStream(file);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            byte[] b_jsonout = new byte[1024];
            while ((ch = is.read(b_jsonout)) != -1) {
                bytestream.write(b_jsonout, 0, ch);
            }
            is.close();
            bytestream.close();
            return bytestream.toByteArray();
        } catch (IOException e) {

            return null;
        }
    }

    /**
     * Creates path if it is missing and replaces filepathname inside it with data; failures are
     * only logged through LogUtils.
     */
    public void setFileBytes(String path, String filepathname, byte[] data) {
        File filedir = new File(path);
        if (!filedir.exists())       //判断目录是否存在，不存在则创建
        {
            filedir.mkdirs();
        }
        File file = new File(filedir, filepathname);
        FileOutputStream is;
        try {
            is = new FileOutputStream(file);
            is.write(data, 0, data.length);
            is.close();
        } catch (FileNotFoundException e) {
            LogUtils.v("fileutils", "filenotfound");
        } catch (IOException e) {
            LogUtils.v("fileutils", "ioexception");
        }

    }

    /**
     * Creates the folder if it is absent, then decodes the file. Returns null when the file is
     * missing, can't be read or isn't a decodable image.
     */
    public Bitmap readpic(String path, String filepathname) {
        File filedir = new File(path);
        if (!filedir.exists())       //判断目录是否存在，不存在则创建
        {
            filedir.mkdirs();
        }
        File file = new File(filedir, filepathname);
        if (file.exists()) {
            FileInputStream is;
            try {
                is = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                if (bitmap != null)
                    return bitmap;
            } catch (IOException e) {
                return null;
            }

        }
        return null;
    }
}
