/*
 * Helpers for three jobs: a country-code map built from a string-array resource, a reflective
 * resize of the tabs inside a BottomNavigationBar, and a hex frame builder. constauctData
 * assembles key and payload hex and takes a CRC16 over the plain data. It then encrypts the
 * payload with Aes in CFB mode when the key selector is non-zero, and wraps everything in start,
 * length and end markers.
 */
package com.alvevel.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.alvevel.offlinelock.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ComUtils {

    /**
     * Each entry has the form name*code, and the map is keyed by code, e.g. "Name*44" maps 44 to
     * Name; a repeated code keeps the last entry.
     */
    public static HashMap<String,String> initCountryList(Context context){
        Resources res = context.getResources();
        String[] codelist = res.getStringArray(R.array.country_code_list);
        HashMap<String,String> result = new HashMap<>();
        for (String code:codelist){
            String[] info = code.split("\\*");
            String coun = info[0];
            String coun_code = info[1];
            result.put(coun_code,coun);
        }
        return result;
    }

    //设置Bottom的文字大小和icon的大小
    public static void setBottomNavigationItem(Context context, BottomNavigationBar bar, int height, Integer icon_size, Integer text_size){
        // Reflection reaches mTabContainer; getDeclaredFields lists only the bar's own runtime
        // class, so on a subclass the field is not found and nothing changes.
        Class<? extends BottomNavigationBar> aClass = bar.getClass();
        Field[] fields = aClass.getDeclaredFields();
        for (Field field:fields){
            field.setAccessible(true);
            String fieldname = field.getName();
            if (fieldname.equals("mTabContainer")){
                try {
                    LinearLayout tablayout = (LinearLayout) field.get(bar);
                    for (int i=0;i<tablayout.getChildCount();i++){
                        View tabe = tablayout.getChildAt(i);
                        FrameLayout.LayoutParams newlayoutp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dip2px(context, 56));
                        FrameLayout node_container = tabe.findViewById(R.id.fixed_bottom_navigation_container);
                        node_container.setLayoutParams(newlayoutp);
                        node_container.setPadding((int) DensityUtils.dip2px(context,12), (int) DensityUtils.dip2px(context,0), (int) DensityUtils.dip2px(context,12), (int)DensityUtils.dip2px(context,0));
                        TextView tex = tabe.findViewById(R.id.fixed_bottom_navigation_title);
                        tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP,text_size);
                        tex.setIncludeFontPadding(false);
                        // The bottom padding is 20 - text_size - height/2 dp, e.g. text_size 12
                        // and height 4 give 6 dp; text_size is unboxed here, so it must not be
                        // null.
                        tex.setPadding(0, 0, 0, (int) DensityUtils.dip2px(context, 20-text_size-(height/2)));
                        ImageView icon = tabe.findViewById(R.id.fixed_bottom_navigation_icon);
                        if (icon_size!=null){
                            FrameLayout.LayoutParams iconp = new FrameLayout.LayoutParams((int) DensityUtils.dip2px(context,icon_size), (int) DensityUtils.dip2px(context,icon_size));
                            // Here height/2 is passed directly as pixels, not converted from dp.
                            iconp.setMargins(0,0,0,height/2);
                            iconp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            icon.setLayoutParams(iconp);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] constauctData(String origin,String userressn,int sendpack1,String userrname,String recipient,String sendpack2){
        StringBuilder sendpack=new StringBuilder(sendpack1+"");

        // sendpack1 is left-padded with zeros to 12 characters, e.g. 5 becomes "000000000005";
        // longer numbers are kept whole.
        while (sendpack.length()<12){
            sendpack.insert(0,"0");
        }
        String key = userressn+sendpack+recipient.toUpperCase();
        //原始数据
        String origindata = origin+"FFFFFF000000000000"+userrname+sendpack2;
        String keydata = key+origindata;
        // CRC is computed over the unencrypted data
        String crc = CRC16.getCRC16(keydata);
        LogUtils.v("ComUtils_nocrypt","A5"+Integer.toHexString((keydata+crc).length()/2).toUpperCase()+keydata+crc+"5A0D0A");
        // userressn is parsed as hex and must fit in an int; zero leaves the payload unencrypted,
        // otherwise value % 7 picks the CFB key, e.g. "0A" gives 10 % 7 = 3.
        int keyorkey = Integer.parseInt(userressn,16);
        if (keyorkey!=0){
            int a=keyorkey%7;
            origindata=Aes.encrytCFBStr(origindata,a);
        }

        String encryptdata = key+origindata+crc;
        // The length field is the byte count of key, payload and CRC, written in hex, e.g. 40 hex
        // characters make 20 bytes and give "14"; the method returns the bytes of this hex text,
        // not the decoded values.
        String data="A5"+Integer.toHexString((encryptdata).length()/2).toUpperCase()+encryptdata+"5A0D0A";
        LogUtils.v("ComUtils_encrypt",data);
        return data.getBytes();
    }

}
