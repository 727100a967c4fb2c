/*
 * Derives the index letter used to group sorted names.
 */
package com.alvevel.viewtools.navigationbar;

/**
 * 取排序用的首字母：A-Z，其他归入"#"
 */
public class GetCountryNameSort {

    /**
     * 拼音的首字母（大写），不是字母时返回null
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.length() == 0) {
            return null;
        }
        // Only the first character is uppercased and tested; for example "zhongguo" gives "Z",
        // while "3com" gives null and then "#".
        String letter = sortKey.substring(0, 1).toUpperCase();
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return null;
    }

    /**
     * 名称的首字母（大写），不是字母时返回"#"
     */
    public String getSortLetter(String name) {
        String letter = getSortLetterBySortKey(name);
        return letter == null ? "#" : letter;
    }
}
