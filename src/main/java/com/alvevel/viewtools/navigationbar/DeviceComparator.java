/*
 * Orders devices by pinyin for the navigation list, keeping every device whose short letter is "#"
 * after all lettered ones.
 */
package com.alvevel.viewtools.navigationbar;

import com.alvevel.menu.data.DeviceData;

import java.util.Comparator;

public class DeviceComparator implements Comparator<DeviceData> {
    @Override
    public int compare(DeviceData o1, DeviceData o2) {
        // Pinyin decides order only inside a group. For example, short letters "B" and "#" return
        // -1 before pinyin is compared.
        String py1 = o1.getPinyin();
        String py2 = o2.getPinyin();
        // entries under "#" sort after all others, among themselves by pinyin
        if (o1.getShortLetter().equals("#") && o2.getShortLetter().equals("#"))
            return py1.compareTo(py2);
        else if (o2.getShortLetter().equals("#"))
            return -1;
        else if (o1.getShortLetter().equals("#"))
            return 1;
        else
            return py1.compareTo(py2);
    }
}
