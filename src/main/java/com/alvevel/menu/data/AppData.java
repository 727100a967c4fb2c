/*
 * Plain holder of app version information: a platform code, version numbers, a version name and
 * date, sizek, a remark and a dir string, each with a getter and setter and no logic.
 */
package com.alvevel.menu.data;

public class AppData {


    /**
     * Every numeric field is a boxed Integer, so it stays null until it is set, and unboxing an
     * unset one throws NullPointerException.
     */
    private Integer platform;
    private Integer vernum;
    private Integer vermininum;
    private Integer sizek;
    /**
     * Strings are stored exactly as given, with no trimming or null handling.
     */
    private String ver;
    private String verdate;
    private String remark;
    private String dir;


    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getVernum() {
        return vernum;
    }

    public void setVernum(Integer vernum) {
        this.vernum = vernum;
    }

    public Integer getVermininum() {
        return vermininum;
    }

    public void setVermininum(Integer vermininum) {
        this.vermininum = vermininum;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVerdate() {
        return verdate;
    }

    public void setVerdate(String verdate) {
        this.verdate = verdate;
    }

    public Integer getSizek() {
        return sizek;
    }

    public void setSizek(Integer sizek) {
        this.sizek = sizek;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
