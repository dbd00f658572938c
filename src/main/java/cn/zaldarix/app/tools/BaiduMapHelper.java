/*
 * Static helpers around the Baidu map SDK that move the map camera, add markers, run
 * point-of-interest searches and geocoding lookups, hide the built-in zoom buttons and format the
 * distance between two coordinates. Each search or geocoding method creates its own PoiSearch or
 * GeoCoder, registers a listener and starts an asynchronous request, so its outcome arrives later
 * through OnGotPoiDetailCallback or OnGotAddrCallback rather than as a return value. State shared
 * across calls is held in static fields: the last zoom status applied and the cursor that rotates
 * nearbySearch's keywords.
 */
package cn.zaldarix.app.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ZoomControls;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BaiduMapHelper {

  private static final Object TAG = "BaiduMapHelper";

  /**
   * 最近一次设置的缩放状态
   */
  public static MapStatus lastZoomStatus = null;

  /**
   * 计数器
   */
  private static int count = 0;

  /**
   * Page capacity for nearbySearch2, the city branch of nearbySearch, searchNearby and
   * searchInCity; the coordinate branch of nearbySearch asks for 2 results instead.
   */
  private static final int PAGE_SIZE = 10;

  public static final String intrest =
      "企业$物流$快递$小区$工业区$写字楼$洗车店$停车场";

  public static final String[] INTREST =
      {"交通设施", "房地产", "宾馆"};

  /**
   * Keyword ring for nearbySearch; the array order is the rotation order.
   */
  public static final String[] INTREST2 =
      {"酒店", "购物中心", "交通设施", "银行", "医院", "房地产", "旅游景点"};

  private static List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();

  /**
   * Cursor into INTREST2 for nearbySearch; being static, the rotation carries over between calls
   * for the life of the process.
   */
  private static int index = 0;

  private static final int page2 = 2;

  /**
   * 地图中心移动到当前位置
   */
  public static void centerPoint(BaiduMap mBaiduMap, double latitude,
                                 double longitude) {

    // Only strictly positive coordinates move the map, so a point with latitude 0.0, or any
    // negative value, is logged and ignored.
    if (latitude <= 0 || longitude <= 0) {
      LogUtil.i(TAG,
          "centerPoint() param : latitude or longitude is smaller than 0.");
      return;
    }

    // The new status sets only the target, so the current zoom is expected to stay as it is while
    // the map pans.
    LatLng cenpt = new LatLng(latitude, longitude);
    MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();
    MapStatusUpdate mMapStatusUpdate =
        MapStatusUpdateFactory.newMapStatus(mMapStatus);

    // The map is checked only after the update is built; a null map ends here with a log line and
    // no animation.
    if (mBaiduMap == null || mMapStatusUpdate == null) {
      LogUtil.i(TAG, "centerPoint param : mBaiduMap is null");
      return;
    }
    mBaiduMap.animateMapStatus(mMapStatusUpdate);
  }


  /**
   * 设置地图显示比例尺
   */
  public static void setZoomStatus(BaiduMap mBaiduMap, float status) {
    // The status sets only the zoom level, not a target point.
    MapStatus mMapStatus = new MapStatus.Builder().zoom(status).build();
    // Stored before animating, so lastZoomStatus holds the requested zoom even if the animation is
    // still running or is cut short.
    lastZoomStatus = mMapStatus;
    MapStatusUpdate mMapStatusUpdate =
        MapStatusUpdateFactory.newMapStatus(mMapStatus);
    mBaiduMap.animateMapStatus(mMapStatusUpdate);
  }

  /**
   * 添加覆盖物
   */
  public static Marker setMarker(BaiduMap mBaiduMap, double latitude,
                                 double longitude, int resID, Bundle bundle) {
    Marker marker = null;
    LatLng point = new LatLng(latitude, longitude);

    // The icon is built from the drawable resource id even when no map is given.
    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resID);

    MarkerOptions option = new MarkerOptions();
    // 设置覆盖物的经纬度
    option.position(point);
    // 设置覆盖物的图标
    option.icon(bitmap);
    option.isPerspective();
    // 设置锚点的偏移位置
    option.anchor(0.5f, 1.0f);
    // 是将Overlay设置为平贴地图,如果这里设置为false，则icon是竖直摆放在地图中，
    // 否则会平贴到地图中，比如从俯视角度看，在地图中就是水平的，如果地图角度改变，覆盖物会平贴到地图上
    option.flat(true);
    // The marker is added hidden, so it is not drawn until something makes it visible.
    option.visible(false);
    // zIndex 9 puts this marker above overlays that have a lower zIndex.
    option.zIndex(9);

    // With a null map nothing is added and the method returns null; the bundle rides on the marker
    // as extra info for whoever handles it later.
    if (mBaiduMap != null && option != null) {
      marker = (Marker) (mBaiduMap.addOverlay(option));
      if (bundle != null) {
        marker.setExtraInfo(bundle);
      }
    }
    return marker;
  }

  /**
   * 添加覆盖物
   */
  public static Marker setMarkers(BaiduMap mBaiduMap, Bundle bundle) {
    Marker marker = null;

    // The position is the bundle's "latitude" and "longitude", as the map screen's marker bundles
    // carry them; the icon is the map's car icon.
    MarkerOptions option = new MarkerOptions();
    // Bundle.getDouble returns 0.0 for an absent key, so a bundle without coordinates places the
    // marker at 0,0.
    if (bundle != null) {
      option.position(new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude")));
    }
    option.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_green_car));

    // A null map gives a null result, the same as in setMarker.
    if (mBaiduMap != null && option != null) {
      marker = (Marker) (mBaiduMap.addOverlay(option));
      if (bundle != null) {
        marker.setExtraInfo(bundle);
      }
    }
    return marker;
  }


  /**
   * 附近搜索,
   */
  public static void nearbySearch2(BaiduMap mBaiduMap, LatLng loc,
                                   String keywords, final OnGotPoiDetailCallback callback) {

    // Bad input returns silently; neither onGot nor onGotNothing is called, so a caller waiting on
    // the callback gets no answer.
    if (loc == null || StrUtil.isEmpty(keywords) || callback == null ||
        mBaiduMap == null) {
      return;
    }
    PoiSearch poiSearch = PoiSearch.newInstance();
    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener
        () {

      @Override
      public void onGetPoiResult(PoiResult poiResult) {
        // The search object is released as soon as any result arrives, before the result is
        // examined, because this listener is its only user.
        poiSearch.destroy();
        // A null result and "not found" both end in onGotNothing.
        if (poiResult == null || poiResult.error ==
            SearchResult.ERRORNO.RESULT_NOT_FOUND) {
          LogUtil.i(TAG, "当前检索没有任何内容");
          callback.onGotNothing();
          return;
        }

        // Only a NO_ERROR result with a positive total reaches onGot, and it carries only the
        // first page of POIs; any other error code, or a total of 0, falls through to onGotNothing
        // below.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
          poiResult.getTotalPageNum();
          List<PoiInfo> allPois = poiResult.getAllPoi();
          int totalNum = poiResult.getTotalPoiNum();

          if (totalNum > 0) {
            callback.onGot(allPois);
            return;
          } else
            LogUtil.i(TAG, "当前检索出来到 数据量为0");
        }

        callback.onGotNothing();
      }

      // Detail results only get logged; none of the callers' callbacks hear about them.
      @Override
      public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        LogUtil.i(TAG, "-----------位置检索,附近检索," +
            "poiDetailResult---------------");
        LogUtil.i(TAG, poiDetailResult.getAddress());
        LogUtil.i(TAG, poiDetailResult.getName());
        LogUtil.i(TAG, poiDetailResult.getType());
        LogUtil.i(TAG, poiDetailResult.getLocation().latitude + ", " +
            poiDetailResult.getLocation().longitude);
        LogUtil.i(TAG, "-----------位置检索,附近检索," +
            "poiDetailResult---------------");
      }
    });

    LogUtil.i(TAG, "附近检索: 经纬度: " + loc.latitude + "," + loc.longitude);
    PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
    nearbySearchOption.location(loc);

    nearbySearchOption.keyword(keywords);
    // Searches a 5000 m radius around loc, the first page of up to PAGE_SIZE results.
    nearbySearchOption.radius(5000);
    nearbySearchOption.pageCapacity(PAGE_SIZE);
    // The request runs asynchronously; this method returns before the listener above is called.
    poiSearch.searchNearby(nearbySearchOption);
  }

  /**
   * 附近搜索; 有经纬度时按轮换关键字检索, 否则在当前城市内按关键字检索
   */
  public static void nearbySearch(LatLng loc, String keywords,
                                  final OnGotPoiDetailCallback callback) {

    // The search object is created before the inputs are checked, so every branch below either
    // starts a search, whose listener destroys it, or destroys it directly.
    PoiSearch poiSearch = PoiSearch.newInstance();
    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener
        () {

      @Override
      public void onGetPoiResult(PoiResult poiResult) {
        // Result handling matches nearbySearch2: destroy first, then onGot only for NO_ERROR with
        // a positive total, otherwise onGotNothing.
        poiSearch.destroy();
        if (poiResult == null || poiResult.error ==
            SearchResult.ERRORNO.RESULT_NOT_FOUND) {
          LogUtil.i(TAG, "当前检索没有任何内容");
          callback.onGotNothing();
          return;
        }

        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
          poiResult.getTotalPageNum();
          List<PoiInfo> allPois = poiResult.getAllPoi();
          int totalNum = poiResult.getTotalPoiNum();

          if (totalNum > 0) {
            callback.onGot(allPois);
            return;
          } else
            LogUtil.i(TAG, "当前检索出来到 数据量为0");
        }

        callback.onGotNothing();
      }

      @Override
      public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        LogUtil.i(TAG, "-----------位置检索,附近检索," +
            "poiDetailResult---------------");
        LogUtil.i(TAG, poiDetailResult.getAddress());
        LogUtil.i(TAG, poiDetailResult.getName());
        LogUtil.i(TAG, poiDetailResult.getType());
        LogUtil.i(TAG, poiDetailResult.getLocation().latitude + ", " +
            poiDetailResult.getLocation().longitude);
        LogUtil.i(TAG, "-----------位置检索,附近检索," +
            "poiDetailResult---------------");

      }
    });

    // When a location is given, the keywords argument is not used; the keyword comes from the
    // INTREST2 rotation instead.
    if (loc != null) {
      LogUtil.i(TAG, "附近检索: 经纬度: " + loc.latitude + "," + loc.longitude);
      PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
      nearbySearchOption.location(loc);
      // 每次调用轮换到下一个关键字
      index++;
      // The increment runs before the keyword is read, so with index at 0 the first call searches
      // INTREST2[1]; once index reaches 6, the last slot, the next call gives 7, which is reset to
      // 0.
      index = index >= INTREST2.length ? 0 : index;
      LogUtil.i(TAG, "关键字:" + INTREST2[index]);
      nearbySearchOption.keyword(INTREST2[index]);

      // A 1000 m radius and only the first page of 2 results keep this rotating lookup small.
      nearbySearchOption.radius(1000);
      nearbySearchOption.pageNum(0);
      nearbySearchOption.pageCapacity(2);
      poiSearch.searchNearby(nearbySearchOption);
    } else if (!StrUtil.isEmpty(keywords)) {

      LogUtil.i(TAG, "附近检索: 城市搜素 关键字: " + keywords);
      PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
      citySearchOption.keyword(keywords);


      // A city search needs MyApplication.currentCity with a non-empty cityName; without it the
      // search object is released and no callback fires.
      if (MyApplication.currentCity == null || StrUtil.isEmpty
          (MyApplication.currentCity.cityName)) {
        LogUtil.e(TAG, "根据关键字搜索, MyApplication.currentCity =null || MyApplication" +
            ".currentCity.cityName为空!!!!");
        poiSearch.destroy();
        return;
      }
      LogUtil.i(TAG, "当前城市内搜索 的城市 :    " + MyApplication
          .currentCity.cityName);
      LogUtil.i(TAG, "当前城市内搜索 的城市ID :    " +
          MyApplication.currentCity.cityId);
      citySearchOption.city(MyApplication.currentCity.cityName);

      citySearchOption.pageNum(0);
      citySearchOption.pageCapacity(PAGE_SIZE);
      poiSearch.searchInCity(citySearchOption);
    } else {
      // With no location and empty keywords nothing is searched and the callback is never called.
      poiSearch.destroy();
    }
  }

  /**
   * 附近检索
   */
  public static void searchNearby(String keywords, LatLng loc,
                                  final OnGotPoiDetailCallback callback) {

    PoiSearch poiSearch = PoiSearch.newInstance();
    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener
        () {

      @Override
      public void onGetPoiResult(PoiResult poiResult) {
        LogUtil.i(TAG, "PoiResult : " + poiResult.toString());

        // Unlike the two methods above, the search object is destroyed after the callback runs, on
        // both the success path and the nothing-found path.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
          poiResult.getTotalPageNum();
          List<PoiInfo> allPois = poiResult.getAllPoi();
          int totalNum = poiResult.getTotalPoiNum();

          if (totalNum > 0) {
            callback.onGot(allPois);
            poiSearch.destroy();
            return;
          } else
            LogUtil.i(TAG, "当前检索出来到 数据量为0");
        }

        LogUtil.i(TAG, "当前检索没有任何内容");
        callback.onGotNothing();
        poiSearch.destroy();
      }

      @Override
      public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        LogUtil.i(TAG, "poiDetailResult : " + poiDetailResult.toString());

      }
    });


    // Location and keywords are passed as given, without the checks that nearbySearch2 makes.
    PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
    nearbySearchOption.location(loc);
    nearbySearchOption.keyword(keywords);
    // Searches a 10000 m radius with up to PAGE_SIZE results on the first page.
    nearbySearchOption.radius(10000);
    nearbySearchOption.pageNum(0);
    nearbySearchOption.pageCapacity(PAGE_SIZE);
    poiSearch.searchNearby(nearbySearchOption);
  }

  /**
   * 城市内搜索
   */
  public static void searchInCity(String cityName, String keywords,
                                  final OnGotPoiDetailCallback callback) {
    // Same listener logic as searchNearby; the search is limited to the named city instead of to a
    // radius.
    PoiSearch poiSearch = PoiSearch.newInstance();
    poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener
        () {

      @Override
      public void onGetPoiResult(PoiResult poiResult) {
        LogUtil.i(TAG, "PoiResult : " + poiResult.toString());

        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
          poiResult.getTotalPageNum();
          List<PoiInfo> allPois = poiResult.getAllPoi();
          int totalNum = poiResult.getTotalPoiNum();

          if (totalNum > 0) {
            callback.onGot(allPois);
            poiSearch.destroy();
            return;
          } else
            LogUtil.i(TAG, "当前检索出来到 数据量为0");
        }

        LogUtil.i(TAG, "当前检索没有任何内容");
        callback.onGotNothing();
        poiSearch.destroy();
      }

      @Override
      public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        LogUtil.i(TAG, "poiDetailResult : " + poiDetailResult.toString());
      }
    });


    // Only page 0 is requested, so at most PAGE_SIZE POIs reach onGot.
    PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
    citySearchOption.keyword(keywords);
    citySearchOption.city(cityName);

    citySearchOption.pageNum(0);
    citySearchOption.pageCapacity(PAGE_SIZE);
    poiSearch.searchInCity(citySearchOption);
  }

  /**
   * 根据经纬度 反解析地址
   */
  public static void searchWitLatLng(LatLng latLng, final OnGotAddrCallback
      callback) {
    // Each call gets its own GeoCoder, which this method does not destroy.
    GeoCoder geoCoder = GeoCoder.newInstance();
    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new
        OnGetGeoCoderResultListener() {
          // 正地理编码结果, 此处不使用
          @Override
          public void onGetGeoCodeResult(GeoCodeResult result) {

            // Forward geocoding is never requested here, so this handler only returns, whatever
            // the result.
            if (result == null ||
                result.error != SearchResult.ERRORNO.NO_ERROR) {
              return;
            }
          }

          // 反地理编码查询结果回调函数
          @Override
          public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a null or failed reverse lookup the callback, if any, gets onGotNothing; a null
            // callback means the lookup runs but its result is dropped.
            if (result == null || result.error !=
                SearchResult.ERRORNO.NO_ERROR) {
              LogUtil.i(TAG, "反地理编码 ---> 没有检测到结果");
              // 详细地址获取失败
              if (callback != null) {
                callback.onGotNothing();
              }
              return;
            }

            if (callback != null) {
              LogUtil.i(TAG, "=========反地理编码查询结果回调函数==========");
              LogUtil.i(TAG, "latitude : " + result.getLocation().latitude);
              LogUtil.i(TAG, "longitude : " + result.getLocation().longitude);
              LogUtil.i(TAG, "addr : " + result.getAddress());
              LogUtil.i(TAG, "BusinessCircle : " +
                  result.getBusinessCircle());
              LogUtil.i(TAG, "=========反地理编码查询结果回调函数==========");

              // The raw ReverseGeoCodeResult is handed over, so callers read the address and
              // location from it directly.
              callback.onGot(result);
            }
          }
        };

    // The listener is registered before reverseGeoCode starts, so the reply has a handler when it
    // arrives.
    geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
    ReverseGeoCodeOption option = new ReverseGeoCodeOption();
    option.location(latLng);
    geoCoder.reverseGeoCode(option);
  }


  /**
   * 根据地址信息 查询经纬度 (正地理编码)
   */

  public static void getLatLngFromAddr(final String city, final String addr,
                                       final OnGotPoiDetailCallback
                                           callback) {
    GeoCoder geoCoder = GeoCoder.newInstance();
    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new
        OnGetGeoCoderResultListener() {
          // 正地理编码查询结果回调函数
          @Override
          public void onGetGeoCodeResult(GeoCodeResult result) {

            // A null or failed result is reported as nothing found.
            if (result == null ||
                result.error != SearchResult.ERRORNO.NO_ERROR) {


              LogUtil.i(TAG, "反地理编码 ---> 没有检测到结果");
              if (callback != null) {
                callback.onGotNothing();
              }
              return;
            }

            // A successful geocode is wrapped as a one-element PoiInfo list so it can reuse the
            // callback type of the POI searches.
            if (callback != null) {
              LogUtil.i(TAG, "=========反地理编码查询结果回调函数==========");
              LogUtil.i(TAG, "latitude : " + result.getLocation().latitude);
              LogUtil.i(TAG, "longitude : " + result.getLocation().longitude);
              LogUtil.i(TAG, "addr : " + result.getAddress());
              LogUtil.i(TAG, "=========反地理编码查询结果回调函数==========");
              List<PoiInfo> list = new ArrayList<PoiInfo>();
              PoiInfo info = new PoiInfo();
              // The name is the plain concatenation of the inputs, for example city "A" and addr
              // "B" give "AB", and a null city yields a name starting with "null".
              info.name = city + addr;
              info.address = result.getAddress();
              info.location = result.getLocation();
              list.add(info);
              callback.onGot(list);
            }


          }

          // Reverse geocoding is never requested here, so this handler is left empty.
          @Override
          public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

          }
        };

    geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);

    GeoCodeOption geoCodeOption = new GeoCodeOption();
    // The city narrows where the address string is resolved.
    geoCodeOption.address(addr);
    geoCodeOption.city(city);
    geoCoder.geocode(geoCodeOption);
  }


  /**
   * 隐藏缩放控件
   */
  public static void hiddenZoomInOutPanel(MapView mMapView) {
    // Only direct children of the MapView are scanned, and the first ZoomControls found is the
    // only one hidden.
    int childCount = mMapView.getChildCount();
    View zoom = null;
    for (int i = 0; i < childCount; i++) {
      View child = mMapView.getChildAt(i);
      if (child instanceof ZoomControls) {
        zoom = child;
        break;
      }
    }
    if (zoom != null) {

      // GONE both hides the controls and frees their layout space; if no ZoomControls child exists
      // the method does nothing.
      zoom.setVisibility(View.GONE);
    }
  }


  /**
   * Used by searchWitLatLng; for a non-null callback, each reverse lookup ends in exactly one of
   * onGot or onGotNothing.
   */
  public interface OnGotAddrCallback {
    void onGot(ReverseGeoCodeResult
                   result);

    void onGotNothing();
  }

  /**
   * Used by the POI searches and by getLatLngFromAddr; onGot receives POIs from the first page, or
   * the single geocoded point.
   */
  public interface OnGotPoiDetailCallback {
    void onGot(List<PoiInfo> result);

    void onGotNothing();
  }

  /**
   * 得出 A  B 两个经纬度的直线距离
   */
  public static String getDistance(double aaLatitude, double aaLongitude,
                                   double bbLatitude, double bbLongitude) {
    // Any coordinate at or below zero gives an empty string rather than a distance.
    if (aaLatitude <= 0 || aaLongitude <= 0 || bbLatitude <= 0 || bbLongitude <=
        0) {
      return "";
    }

    // DistanceUtil returns the straight-line distance in meters.
    double distance =
        DistanceUtil.getDistance(new LatLng(aaLatitude, aaLongitude), new
            LatLng(bbLatitude, bbLongitude));
    DecimalFormat nf = new DecimalFormat("0.00");

    LogUtil.i(TAG, "计算出来的2个经纬度之间的距离: " + distance);
    boolean isKM = false;
    // Only distances strictly above 1000 m switch to kilometers: 1500 m gives "1.50公里", while
    // exactly 1000 m stays "1000.00米".
    if (distance > 1000) {
      distance /= 1000;
      isKM = true;
    }
    StringBuilder builder = new StringBuilder(nf.format(distance));
    // Two identical points give a distance of 0, which returns an empty string instead of "0.00米";
    // for example 850.456 m formats to "850.46米".
    if (distance > 0) {
      builder.append(isKM ? "公里" : "米");
    } else {
      builder = new StringBuilder("");
    }
    return builder.toString();
  }


}
