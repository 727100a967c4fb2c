/*
 * Carries one offline key record as a fastjson JavaBean, with JSON keys taken from the getter
 * names, such as lockid, byear or begindatetime. The begin and end moments can be held twice:
 * split into year, month, day, hour and minute integers, or as strings. Numeric fields are boxed
 * Integers, so an unset field stays null rather than 0. The class keeps no invariant between the
 * split fields and the strings, and none between the begin and end values.
 */
package com.alvevel.offlinedevice.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * 离线密码：年份为相对2018年的偏移，月份从1开始；新锁（7位ID）的时间用字符串传递
 */
public class KeyData {

    /**
     * Boxed like the other numbers, so a record parsed without this key keeps null, and fastjson
     * leaves null fields out when it serializes by default.
     */
    private Integer id;
    private String accountid;
    private Integer parentid;
    private Integer mode;
    private String lockid;
    private Integer countpass;
    private Integer num;
    /**
     * Begin moment split into parts, read together with bmonth, bday, bhour and bmin; nothing here
     * checks that the parts form a valid date.
     */
    private Integer byear;
    private Integer bmonth;
    private Integer bday;
    private Integer bhour;
    private Integer bmin;
    /**
     * End moment split into parts, the counterpart of the byear group; nothing here checks that
     * the end comes after the begin.
     */
    private Integer eyear;
    private Integer emonth;
    private Integer eday;
    private Integer ehour;
    private Integer emin;
    /**
     * String forms of the begin and end moments; they are set independently of the integer parts,
     * so a caller that fills one form must fill the other itself.
     */
    private String begindatetime;
    private String enddatetime;
    private String enddate;
    private String rentpass;
    /**
     * fastjson writes and parses this Date with the given pattern, for example 2024-03-05
     * 09:07:00, instead of its default epoch milliseconds.
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date buildtime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public Integer getParentid() {
        return parentid;
    }

    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public String getLockid() {
        return lockid;
    }

    public void setLockid(String lockid) {
        this.lockid = lockid;
    }

    public Integer getCountpass() {
        return countpass;
    }

    public void setCountpass(Integer countpass) {
        this.countpass = countpass;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Integer getByear() {
        return byear;
    }

    public void setByear(Integer byear) {
        this.byear = byear;
    }

    public Integer getBmonth() {
        return bmonth;
    }

    public void setBmonth(Integer bmonth) {
        this.bmonth = bmonth;
    }

    public Integer getBday() {
        return bday;
    }

    public void setBday(Integer bday) {
        this.bday = bday;
    }

    public Integer getBhour() {
        return bhour;
    }

    public void setBhour(Integer bhour) {
        this.bhour = bhour;
    }

    public Integer getBmin() {
        return bmin;
    }

    public void setBmin(Integer bmin) {
        this.bmin = bmin;
    }

    public Integer getEyear() {
        return eyear;
    }

    public void setEyear(Integer eyear) {
        this.eyear = eyear;
    }

    public Integer getEmonth() {
        return emonth;
    }

    public void setEmonth(Integer emonth) {
        this.emonth = emonth;
    }

    public Integer getEday() {
        return eday;
    }

    public void setEday(Integer eday) {
        this.eday = eday;
    }

    public Integer getEhour() {
        return ehour;
    }

    public void setEhour(Integer ehour) {
        this.ehour = ehour;
    }

    public Integer getEmin() {
        return emin;
    }

    public void setEmin(Integer emin) {
        this.emin = emin;
    }

    public String getBegindatetime() {
        return begindatetime;
    }

    public void setBegindatetime(String begindatetime) {
        this.begindatetime = begindatetime;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public void setEnddatetime(String enddatetime) {
        this.enddatetime = enddatetime;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getRentpass() {
        return rentpass;
    }

    public void setRentpass(String rentpass) {
        this.rentpass = rentpass;
    }

    public Date getBuildtime() {
        return buildtime;
    }

    /**
     * Stores the caller's Date reference as is, so later changes to that Date object show through
     * this record.
     */
    public void setBuildtime(Date buildtime) {
        this.buildtime = buildtime;
    }
}
