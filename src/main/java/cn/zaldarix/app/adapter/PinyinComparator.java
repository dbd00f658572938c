/*
 * Orders City objects by their initial field in natural string order, except that "#" sorts after
 * every other initial, so "B" comes before "C" and both come before "#". Cities with equal
 * initials compare as equal.
 */
package cn.zaldarix.app.adapter;

import cn.zaldarix.app.bean.City;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City> {

    @Override
    public int compare(City o1, City o2) {
        // 按首字母排序，"#"排在最后
        if (o1.initial.equals(o2.initial)) {
            return 0;
        } else if (o2.initial.equals("#")) {
            return -1;
        } else if (o1.initial.equals("#")) {
            return 1;
        } else {
            return o1.initial.compareTo(o2.initial);
        }
    }
}
