// Stand-in part of Baidu's search SDK: the places its server answers from, read from the backend's data file.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class PlaceData {
    // 类别检索词 -> 名称里的用字
    private static final String[] KINDS = {
            "交通设施", "站|机场|地铁|码头|停车场", "房地产", "小区|花园|公寓|大厦|苑",
            "宾馆", "宾馆|酒店|饭店", "酒店", "酒店|宾馆|饭店",
            "购物中心", "购物中心|商场|广场", "旅游景点", "景区|公园|寺|塔|断桥"};

    public final String name;
    public final String address;
    public final String city;
    public final String district;
    public final LatLng location;

    private PlaceData(JSONObject o) {
        name = o.optString("name");
        address = o.optString("address");
        city = o.optString("city");
        district = o.optString("district");
        location = new LatLng(o.optDouble("latitude"), o.optDouble("longitude"));
    }

    /** The "places" of the file named by the system property zaldarix.data (default stubs/server/data.json), read on each call; none without the file. */
    public static List<PlaceData> load() {
        List<PlaceData> places = new ArrayList<PlaceData>();
        try {
            String path = System.getProperty("zaldarix.data", "stubs/server/data.json");
            JSONArray array = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).optJSONArray("places");
            for (int i = 0; array != null && i < array.length(); i++) {
                places.add(new PlaceData(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            System.err.println("Baidu stand-in: no places read: " + e);
        }
        return places;
    }

    /** All places, the nearest to the point first. */
    public static List<PlaceData> byDistance(final LatLng from) {
        List<PlaceData> places = load();
        Collections.sort(places, new Comparator<PlaceData>() {
            @Override
            public int compare(PlaceData a, PlaceData b) {
                return Double.compare(a.distanceTo(from), b.distanceTo(from));
            }
        });
        return places;
    }

    public double distanceTo(LatLng point) {
        return DistanceUtil.getDistance(location, point);
    }

    /** A keyword found in the name or address, or a category word whose kind the name shows. */
    public boolean matches(String keyword) {
        if (name.contains(keyword) || address.contains(keyword)) {
            return true;
        }
        for (int i = 0; i < KINDS.length; i += 2) {
            if (KINDS[i].equals(keyword) && Pattern.compile(KINDS[i + 1]).matcher(name).find()) {
                return true;
            }
        }
        return false;
    }

    /** "杭州" and "杭州市" name the same city. */
    public boolean inCity(String cityName) {
        return city.replaceAll("市$", "").equals(cityName.replaceAll("市$", ""));
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.location = location;
        return info;
    }
}
