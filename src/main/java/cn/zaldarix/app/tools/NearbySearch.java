package cn.zaldarix.app.tools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import feezu.wcz_lib.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs up to three nearby POI searches in a row, one per keyword in BaiduMapHelper.INTREST[0..2],
 * and reports the merged list through a single callback.
 */
public class NearbySearch {
	private final static Object TAG = "NearbySearch";

	public static NearbySearch instance;
	private LatLng loc;
	private BaiduMapHelper.OnGotPoiDetailCallback rtnCallback;
	private BaiduMap mBaiduMap;
	private List<PoiInfo> pois; private boolean isSearching = false;private boolean isNeedRetry = false;
	private LatLng nextLoc;private BaiduMapHelper.OnGotPoiDetailCallback nextRtnCallback;
	/**
	 * Lazily creates the single shared instance; every call replaces the stored map, so the last
	 * caller's map wins.
	 */
	public static NearbySearch getInstance(BaiduMap mBaiduMap){
		if(NearbySearch.instance == null){
			NearbySearch.instance = new NearbySearch();
		}
		NearbySearch.instance.mBaiduMap = mBaiduMap;
		return NearbySearch.instance;
	}
	private NearbySearch(){

	}
	/***
	 * 检索兴趣点
	 * @param loc 经纬度
	 * @param rtnCallback
	 */
	public void search(LatLng loc,BaiduMapHelper.OnGotPoiDetailCallback rtnCallback){
		// A call made while a search is running is saved; the running chain's next result restarts
		// the search with it.
		if(this.isSearching){
			this.nextLoc = loc;this.nextRtnCallback = rtnCallback;
			this.isNeedRetry = true;
			return;
		}
		this.loc = loc;
		pois = new ArrayList<PoiInfo>();
		this.rtnCallback = rtnCallback;
		// Resets the keyword position; the field, not the parameter of nearbySearch4More, decides
		// when the chain stops.
		index = 0;
		isSearching = loc != null;
		nearbySearch4More(0);
	}

	private int index = 0;
	private PoiSearch mPoiSearch;
	private void nearbySearch4More(int index) {
		LogUtil.i(TAG,"第"+index+"次搜索");
		// One PoiSearch, made at the first step and wired to the listener, serves every step.
		if(mPoiSearch == null){
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(listener);
		}
		// With a null location no request is sent and no result arrives; search left isSearching
		// false, so the next call starts at once.
		if(this.loc != null){
			LogUtil.i(TAG,"附近检索: 经纬度: "+loc.latitude+","+loc.longitude);
			PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
			nearbySearchOption.location(this.loc);
			// index must stay within INTREST; the listener only advances it up to 2.
			nearbySearchOption.keyword(BaiduMapHelper.INTREST[index]);
			// Radius 500 metres around loc; the first page of up to 10 results.
			nearbySearchOption.radius(500);
			nearbySearchOption.pageCapacity(10);
			mPoiSearch.searchNearby(nearbySearchOption);
		}
	}
	private OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// When a retry is pending this result is dropped and the chain restarts with the saved
			// location and callback.
			if(isNeedRetry){
				if(nextRtnCallback != null && nextLoc != null){
					isSearching = false;
					search(nextLoc, nextRtnCallback);
					isNeedRetry = false;
					nextLoc = null;
					nextRtnCallback = null;
				}
			}else{
				if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> cpois = poiResult.getAllPoi();
					if(cpois != null && cpois.size() > 0){
						pois.addAll(cpois);
						// Non-empty result: advance to the next keyword, or after keyword 2 report
						// everything gathered.
						if(index < 2){
							index++;
							nearbySearch4More(index);
						}else{
							rtnCallback.onGot(pois);
							isSearching = false;
						}
						return;
					}else{
						LogUtil.i(TAG,"当前检索出来到 数据量为0");
					}
				}else{
					// poiResult is not null here: its error was read above.
					if(poiResult == null || poiResult.error==SearchResult.ERRORNO.RESULT_NOT_FOUND){
						LogUtil.i(TAG,"当前检索没有任何内容");
					}
				}
				// Empty or failed results still move on, so one bad keyword does not end the chain
				// early.
				if(index < 2){
					index++;
					nearbySearch4More(index);
				}else{
					// onGotNothing only when all three keywords together returned no POI.
					if(pois == null || pois.size() == 0){
						//没有搜索出来任何东西
						rtnCallback.onGotNothing();
						isSearching = false;
					}else{
						rtnCallback.onGot(pois);
						isSearching = false;
					}
				}
			}
		}
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			LogUtil.i(TAG,"-----------位置检索,附近检索,poiDetailResult---------------");
			LogUtil.i(TAG,poiDetailResult.getAddress());
			LogUtil.i(TAG,poiDetailResult.getName());
			LogUtil.i(TAG,poiDetailResult.getType());
			LogUtil.i(TAG,poiDetailResult.getLocation().latitude+", "+poiDetailResult.getLocation().longitude);
			LogUtil.i(TAG,"-----------位置检索,附近检索,poiDetailResult---------------");
		}
	};
}
