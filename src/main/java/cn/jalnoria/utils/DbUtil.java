/*
 * Builds cascading province, city and area lists for a location picker from DBCache, and walks a
 * location's parent chain upward. getAllAddress groups children under their parents using maps
 * keyed by location_id, then fills the caller's lists so that positions line up across levels. The
 * two lookup methods return a location followed by its parents.
 */
package cn.jalnoria.utils;

import android.annotation.SuppressLint;

import cn.jalnoria.db.DBCache;
import cn.jalnoria.model.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DbUtil {
	/**
	 * 构建用于选择器的省、市、区数据
	 */
	public static void getAllAddress(List<Location> provinces,
			List<List<Location>> cities, List<List<List<Location>>> areas) {
		//获取地址
		long timeStart = System.currentTimeMillis();
		System.out.println(timeStart);
		// Levels 0, 1 and 2 are read as provinces, cities and areas. The output lists are cleared
		// and refilled, so they must be mutable. Example: province P with cities C1 and C2, and
		// area A1 under C1, gives provinces [P], cities [[C1, C2]] and areas [[[A1], []]].
		List<Location> provinceList = DBCache.getInstance().getLocations(0);
		List<Location> cityList = DBCache.getInstance().getLocations(1);
		List<Location> areaList = DBCache.getInstance().getLocations(2);
		System.out.println(System.currentTimeMillis() - timeStart);
		//构建市下的区Map
		Map<Integer, List<Location>> cityMap = getLocationMap(cityList);
		for(Location area:areaList){
			if(cityMap.containsKey(area.parent_id)){
				cityMap.get(area.parent_id).add(area);
			}
		}
		//构建省下的市Map
		Map<Integer, List<List<Location>>> provinceMap = getProvinceLocationMap(provinceList);
		// Area lists are appended in cityList order under the same parent test used for
		// cityListByProvince below, so area list j of a province belongs to that province's city
		// j.
		for(Location city:cityList){//市
			if(cityMap.containsKey(city.location_id) && provinceMap.containsKey(city.parent_id)){
				provinceMap.get(city.parent_id).add(cityMap.get(city.location_id));
			}
		}
		//构建省下的市列表Map
		Map<Integer, List<Location>> cityListByProvince = getLocationMap(provinceList);
		for(Location city:cityList){//市
			if(cityListByProvince.containsKey(city.parent_id)){
				cityListByProvince.get(city.parent_id).add(city);
			}
		}
		//构建用于选择器的省市区数据源
		provinces.clear();
		cities.clear();
		areas.clear();
		provinces.addAll(provinceList);
		for(Location province : provinceList){
			cities.add(cityListByProvince.get(province.location_id));
			List<List<Location>> list = provinceMap.get(province.location_id);
			areas.add(list);
		}
		System.out.println(System.currentTimeMillis() - timeStart);
	}
	/**
	 * 根据地对象构建Map
	 */
	private static Map<Integer, List<Location>> getLocationMap(
			List<Location> LocationList) {
		 Map<Integer, List<Location>> map = new HashMap<Integer, List<Location>>();
		 for(Location location : LocationList){
			 map.put(location.location_id, new ArrayList<Location>());
		 }
		return map;
	}
	/**
	 * 根据省级数据构建Map
	 */
	private static Map<Integer, List<List<Location>>> getProvinceLocationMap(
			List<Location> provinceList) {
		 Map<Integer, List<List<Location>>> map = new HashMap<Integer, List<List<Location>>>();
		 for(Location location : provinceList){
			 map.put(location.location_id, new ArrayList<List<Location>>());
		 }
		return map;
	}
	/**
	 * Collects [area, city, province], stopping at the first lookup DBCache cannot resolve. An
	 * unknown id gives an empty list, and a city without a stored parent gives [area, city].
	 */
	public static List<Location> getDefaultLocationById(int id) {
		List<Location> list = new ArrayList<Location>();
		Location area = null;
		Location city = null;
		Location province = null;
		area = DBCache.getInstance().getLocation(id);
		if (area != null) {
			list.add(area);
			city = DBCache.getInstance().getLocation(area.parent_id);
		}
		if(city != null){
			list.add(city);
			province = DBCache.getInstance().getLocation(city.parent_id);
		}
		if(province != null){
			list.add(province);
		}
		return list;
	}
	/**
	 * Performs the same upward walk, starting from an already loaded location; null gives an empty
	 * list.
	 */
	public static List<Location> getDefaultLocationByLocation(Location area) {
		List<Location> list = new ArrayList<Location>();
		Location city = null;
		Location province = null;
		if (area != null) {
			list.add(area);
			city = DBCache.getInstance().getLocation(area.parent_id);
		}
		if(city != null){
			list.add(city);
			province = DBCache.getInstance().getLocation(city.parent_id);
		}
		if(province != null){
			list.add(province);
		}
		return list;
	}

}
