/*
 * Orders BaseEntity items for an alphabetic index in which entries whose abbr starts with '#' come
 * after all others. compare looks at the first character of abbr, then getFirstAbbr, then the
 * first character of getName, then the whole abbr. Every comparison ignores case.
 */
package com.valtezo.view.util;

import android.text.TextUtils;

import com.melmevio.projectlib.entity.BaseEntity;

import java.util.Comparator;

/**
 * a-z升序排序规则
 */
public class ComparatorCharItem implements Comparator<Object> {

    public ComparatorCharItem() {

    }

    /*
     * 根据字典排序,此排序方式为英文字典形式,#排在最后
     */
    @Override
    public int compare(Object object1, Object object2) {
        int flag = 0;
        // Any exception is caught and the flag computed so far is returned, which is usually 0. A
        // ClassCastException from a non-BaseEntity argument is one example.
        try {
            BaseEntity item1 = (BaseEntity) object1;
            BaseEntity item2 = (BaseEntity) object2;
            // If either abbr is null or empty, flag stays 0 and the pair counts as equal.
            if (null != item1.getAbbr() && !item1.getAbbr().equals("") && null != item2.getAbbr() && !item2.getAbbr().equals("")) {
                String f_letter = item1.getAbbr().substring(0, 1);
                String n_letter = item2.getAbbr().substring(0, 1);
                // For example, abbr "#x" against "abc" gives 1, so the '#' entry sorts after the
                // letter entry. Two '#' entries count as equal.
                if (f_letter.equalsIgnoreCase("#") && !n_letter.equalsIgnoreCase("#"))//第一个为#，第二个为字母
                {
                    flag = 1;
                } else if (!f_letter.equalsIgnoreCase("#") && n_letter.equalsIgnoreCase("#"))//第一个为字母，第二个为#
                {
                    flag = -1;
                } else if (f_letter.equalsIgnoreCase("#") && n_letter.equalsIgnoreCase("#"))//两个都为#
                {
                    flag = 0;
                } else {
                    String pingyinA = item1.getFirstAbbr();
                    String pingyinB = item2.getFirstAbbr();
                    // If either first-abbr is empty, the whole abbr strings decide the order
                    // instead.
                    if (TextUtils.isEmpty(pingyinA) || TextUtils.isEmpty(pingyinB)) {
                        return item1.getAbbr().compareToIgnoreCase(item2.getAbbr());
                    }
                    flag = pingyinA.compareToIgnoreCase(pingyinB);
                    if (flag == 0) {
                        String m_letter = item1.getName();
                        String last_letter = item2.getName();
                        // When the first-abbr values tie and a name is missing, the items stay
                        // equal instead of falling through to the abbr comparison.
                        if (TextUtils.isEmpty(m_letter) || TextUtils.isEmpty(last_letter)) {
                            return flag;
                        }
                        m_letter = m_letter.substring(0, 1);
                        last_letter = last_letter.substring(0, 1);
                        flag = m_letter.compareToIgnoreCase(last_letter);
                        if (flag == 0) {
                            flag = item1.getAbbr().compareToIgnoreCase(item2.getAbbr());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }
}
