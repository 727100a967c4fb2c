/*
 * Serializable record for one lock or device row, as listed by DeviceAdapter. Most String setters
 * trim their input and let null through unchanged, while pinyin and shortLetter are stored as
 * given. Numeric fields are boxed and stay null until set, and buildtime carries a fastjson date
 * format.
 */
package com.alvevel.menu.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class DeviceData implements Serializable {

    private Integer id;


    private String  accountid;

    private String  lockname;

    private String  lockid;

    /**
     * fastjson reads and writes buildtime as text in this pattern instead of its default Date
     * form.
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date buildtime;

    private Integer type;

    private String  remark;

    private String  lockaddress;

    private String  contactmobile;

    private Integer  countpass;

    private Integer  softwareflag;
    private String  pinyin;
    /**
     * DeviceAdapter.getPositionForSection reads the first character of this value uppercased, so
     * every row in a scanned list needs a non-empty value.
     */
    private String  shortLetter;

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Unlike most String setters here, pinyin and shortLetter are stored without trimming.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShortLetter() {
        return shortLetter;
    }

    public void setShortLetter(String shortLetter) {
        this.shortLetter = shortLetter;
    }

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
        // Trims surrounding whitespace, so " A1 " is stored as "A1"; a null value is kept as null
        // instead of throwing.
        this.accountid = accountid == null ? null : accountid.trim();
    }

    public String getLockname() {
        return lockname;
    }

    public void setLockname(String lockname) {
        this.lockname = lockname == null ? null : lockname.trim();
    }

    public String getLockid() {
        return lockid;
    }

    public void setLockid(String lockid) {
        this.lockid = lockid == null ? null : lockid.trim();
    }

    public Date getBuildtime() {
        return buildtime;
    }

    /**
     * Stores the given Date reference itself, so changing that Date object later also changes this
     * row's build time.
     */
    public void setBuildtime(Date buildtime) {
        this.buildtime = buildtime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public String getLockaddress() {
        return lockaddress;
    }

    public void setLockaddress(String lockaddress) {
        this.lockaddress = lockaddress == null ? null : lockaddress.trim();
    }

    public String getContactmobile() {
        return contactmobile;
    }

    public void setContactmobile(String contactmobile) {
        this.contactmobile = contactmobile == null ? null : contactmobile.trim();
    }

    public Integer getCountpass() {
        return countpass;
    }

    public void setCountpass(Integer countpass) {
        this.countpass = countpass;
    }

    public Integer getSoftwareflag() {
        return softwareflag;
    }

    public void setSoftwareflag(Integer softwareflag) {
        this.softwareflag = softwareflag;
    }

}
