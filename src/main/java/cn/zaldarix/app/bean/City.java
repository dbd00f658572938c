/*
 * Plain city record. SortAdapter groups rows by initial and shows cityName.
 */
package cn.zaldarix.app.bean;

/**
 * 城市；initial 是拼音首字母，"#" 表示其他
 */
public class City {
    public String cityId;
    public String cityName;
    public String initial;
    public double latitude;
    public double longitude;
}
