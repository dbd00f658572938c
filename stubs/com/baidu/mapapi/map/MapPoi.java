// Stand-in for Baidu's map SDK class com.baidu.mapapi.map.MapPoi: a map POI; the plain map shows none.
package com.baidu.mapapi.map;

/**
 * Unlike Baidu's MapPoi, this stub carries no name, uid or position.
 */
public final class MapPoi {
}
