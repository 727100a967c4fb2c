/*
 * Validates gesture patterns, each drawn as a list of integer point indices and compared through
 * its List.toString() text. Setting a pattern takes two draws: a first draw of at least MAX_SIZE
 * points is kept in tmpPwd, and a matching second draw finishes; a mismatch or a short draw starts
 * the process over. Checking compares a draw with the stored string and counts failures until
 * MAX_TIMES, at which point isFinish and isPwdWrong become true. One instance keeps this state
 * across draws, and callers read getMessage, isOk and isFinish after each validate call.
 */
package com.alvevel.menu.data;

import android.content.Context;
import android.text.TextUtils;

import com.alvevel.common.Constant;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;

import java.util.List;

public class PatternHelper {
    public static final int MAX_SIZE = 4;
    public static final int MAX_TIMES = 5;

    /**
     * Count of failed checks; this class only increments it and never resets it.
     */
    private int times;
    private Context context;
    private String tmpPwd;

    private String message;

    private boolean isFinish;

    private boolean isOk;

    private boolean isPwdWrong;

    private String storagePwd;

    public PatternHelper(Context context) {
        this.context = context;
        tmpPwd = null;
    }

    public void validateForSetting(List<Integer> pwd) {
        isFinish = false;
        isOk = false;
        // A draw that is too short or null drops any first draw, so the next draw counts as a new
        // first draw.
        if (null == pwd || pwd.size() < MAX_SIZE) {
            tmpPwd = null;
            message = getSizeErrorMsg();
            return;
        }

        if (!TextUtils.isEmpty(tmpPwd)) {
            if (tmpPwd.equals(convert2String(pwd))) {
                message = getSettingSuccessMsg();
                isOk = true;
                isFinish = true;
            } else {
                tmpPwd = null;
                message = getDiffPreErrorMsg();
            }
        } else {
            tmpPwd = convert2String(pwd);
            message = getReDrawMsg();
            // isOk is true while isFinish stays false, meaning the first draw was accepted and a
            // second draw is still needed.
            isOk = true;
        }
    }

    public void validateForChecking(List<Integer> pwd, String storagePwd) {
        isOk = false;
        // A short draw does not count toward times, and it clears isPwdWrong.
        if (null == pwd || pwd.size() < MAX_SIZE) {
            tmpPwd = null;
            message = getSizeErrorMsg();
            isPwdWrong = false;
            return;
        }
        this.storagePwd = storagePwd;
        // The text must match exactly, spaces included; for example, draw [0, 1, 2, 5] gives "[0,
        // 1, 2, 5]". An empty stored value never matches.
        if (!TextUtils.isEmpty(this.storagePwd) && this.storagePwd.equals(convert2String(pwd))) {
            message = getCheckingSuccessMsg();
            isOk = true;
            isFinish = true;
            isPwdWrong = false;
        } else {
            times++;
            // isFinish is recomputed on every failure; after the fifth failure times is 5, and 5
            // >= 5 finishes with isPwdWrong set.
            isFinish = times >= MAX_TIMES;
            if (isFinish) {

                isPwdWrong = true;
            }

            message = getPwdErrorMsg();
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isOk() {
        return isOk;
    }

    public String getTmpPwd() {
        return tmpPwd;
    }

    public boolean isPwdWrong() {
        return isPwdWrong;
    }

    private String getReDrawMsg() {
        return context.getResources().getString(R.string.draw_gesture_pass_again);
    }

    private String getSettingSuccessMsg() {
        return context.getResources().getString(R.string.pass_set_success);
    }

    private String getCheckingSuccessMsg() {
        return context.getResources().getString(R.string.pass_verify_success);
    }

    private String getSizeErrorMsg() {
        return String.format(context.getResources().getString(R.string.draw_atleast_four), MAX_SIZE);
    }

    private String getDiffPreErrorMsg() {
        return context.getResources().getString(R.string.draw_not_same);
    }


    private String getPwdErrorMsg() {

        // The remaining count fills the format; after 2 failures it shows 5 - 2 = 3.
        return String.format(context.getResources().getString(R.string.pass_input_change), getRemainTimes());
    }

    private String convert2String(List<Integer> pwd) {
        return pwd.toString();
    }

    private String getFromStorage() {
        // Reads the value saved under Constant.GESTURE_PWD_KEY through FileUtils.
        return FileUtils.getInstance().getInfo(Constant.GESTURE_PWD_KEY);
    }

    private int getRemainTimes() {
        // Clamped at 0, so the count never goes negative once times reaches or passes MAX_TIMES.
        return times < MAX_TIMES ? (MAX_TIMES - times) : 0;
    }
}
