/*
 * String comparator that places the value "其他" after every other value: compare("其他", "A") returns
 * 1, and compare("A", "其他") returns -1.
 */
package com.dradania.mdc.expert.activity;

import java.util.Comparator;

// 排序，“其他”排在最后
class OtherLastComparator implements Comparator<String> {
    final MultiOptionActivity activity;

    OtherLastComparator(MultiOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(String s1, String s2) {
        boolean firstIsOther = "其他".equals(s1);
        boolean secondIsOther = "其他".equals(s2);
        if (secondIsOther && !firstIsOther) {
            return -1;
        }
        if (firstIsOther && !secondIsOther) {
            return 1;
        }
        // Any other pair, including two "其他" values, compares as equal, so their order depends on
        // the sort's stability.
        return 0;
    }
}
