/*
 * Part of the stand-in for the Baidu Map search SDK (com.baidu.mapapi.search), which no registry
 * serves. This class is the stand-in's own data, no vendor class: a small table of Chinese cities
 * with a district or two each and their approximate centres, which GeoCoder, SuggestionSearch and
 * the location stand-in (com.baidu.location.LocationClient) answer from.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CityTable {

	/** One row: a district of a city, with its centre. The first row of a city is its centre. */
	public static final class Place {
		public final String province;
		public final String city;
		public final String district;
		public final LatLng location;

		Place(String province, String city, String district, double latitude, double longitude) {
			this.province = province;
			this.city = city;
			this.district = district;
			this.location = new LatLng(latitude, longitude);
		}

		/** "北京市海淀区", "广东省广州市天河区": province (unless it is the city itself), city, district. */
		public String address() {
			return (province.equals(city) ? "" : province) + city + district;
		}
	}

	// 省, 市, 区/县级市, 纬度, 经度
	private static final Object[][] ROWS = {
			{ "北京市", "北京市", "东城区", 39.935, 116.423 },
			{ "北京市", "北京市", "海淀区", 39.965, 116.304 },
			{ "北京市", "北京市", "朝阳区", 39.927, 116.450 },
			{ "上海市", "上海市", "黄浦区", 31.237, 121.491 },
			{ "上海市", "上海市", "浦东新区", 31.227, 121.551 },
			{ "天津市", "天津市", "和平区", 39.123, 117.202 },
			{ "天津市", "天津市", "滨海新区", 39.030, 117.717 },
			{ "重庆市", "重庆市", "渝中区", 29.563, 106.576 },
			{ "重庆市", "重庆市", "江北区", 29.612, 106.581 },
			{ "广东省", "广州市", "越秀区", 23.135, 113.274 },
			{ "广东省", "广州市", "天河区", 23.130, 113.368 },
			{ "广东省", "深圳市", "福田区", 22.547, 114.061 },
			{ "广东省", "深圳市", "南山区", 22.539, 113.937 },
			{ "广东省", "佛山市", "禅城区", 23.016, 113.129 },
			{ "浙江省", "杭州市", "上城区", 30.249, 120.175 },
			{ "浙江省", "杭州市", "西湖区", 30.265, 120.136 },
			{ "浙江省", "宁波市", "海曙区", 29.865, 121.556 },
			{ "浙江省", "金华市", "婺城区", 29.085, 119.658 },
			{ "浙江省", "金华市", "义乌市", 29.311, 120.081 },
			{ "江苏省", "南京市", "玄武区", 32.055, 118.804 },
			{ "江苏省", "南京市", "鼓楼区", 32.073, 118.776 },
			{ "江苏省", "苏州市", "姑苏区", 31.318, 120.625 },
			{ "江苏省", "苏州市", "昆山市", 31.391, 120.987 },
			{ "江苏省", "无锡市", "梁溪区", 31.573, 120.303 },
			{ "山东省", "济南市", "历下区", 36.672, 117.083 },
			{ "山东省", "青岛市", "市南区", 36.072, 120.388 },
			{ "山东省", "临沂市", "兰山区", 35.058, 118.356 },
			{ "河北省", "石家庄市", "长安区", 38.050, 114.545 },
			{ "河北省", "唐山市", "路北区", 39.631, 118.186 },
			{ "河南省", "郑州市", "金水区", 34.780, 113.667 },
			{ "河南省", "郑州市", "中原区", 34.752, 113.619 },
			{ "湖北省", "武汉市", "江汉区", 30.608, 114.277 },
			{ "湖北省", "武汉市", "武昌区", 30.560, 114.323 },
			{ "湖南省", "长沙市", "芙蓉区", 28.197, 113.008 },
			{ "湖南省", "长沙市", "岳麓区", 28.235, 112.937 },
			{ "四川省", "成都市", "锦江区", 30.663, 104.089 },
			{ "四川省", "成都市", "武侯区", 30.648, 104.049 },
			{ "陕西省", "西安市", "莲湖区", 34.271, 108.946 },
			{ "陕西省", "西安市", "雁塔区", 34.226, 108.955 },
			{ "辽宁省", "沈阳市", "和平区", 41.795, 123.409 },
			{ "辽宁省", "大连市", "中山区", 38.925, 121.650 },
			{ "吉林省", "长春市", "朝阳区", 43.840, 125.298 },
			{ "黑龙江省", "哈尔滨市", "南岗区", 45.766, 126.675 },
			{ "山西省", "太原市", "小店区", 37.742, 112.571 },
			{ "安徽省", "合肥市", "蜀山区", 31.857, 117.269 },
			{ "福建省", "福州市", "鼓楼区", 26.088, 119.303 },
			{ "福建省", "厦门市", "思明区", 24.451, 118.089 },
			{ "福建省", "泉州市", "鲤城区", 24.913, 118.593 },
			{ "福建省", "泉州市", "晋江市", 24.787, 118.558 },
			{ "江西省", "南昌市", "东湖区", 28.690, 115.906 },
			{ "广西壮族自治区", "南宁市", "青秀区", 22.822, 108.378 },
			{ "云南省", "昆明市", "五华区", 25.048, 102.712 },
			{ "贵州省", "贵阳市", "南明区", 26.572, 106.720 },
			{ "海南省", "海口市", "龙华区", 20.036, 110.334 },
			{ "甘肃省", "兰州市", "城关区", 36.061, 103.834 },
			{ "宁夏回族自治区", "银川市", "兴庆区", 38.474, 106.288 },
			{ "青海省", "西宁市", "城中区", 36.621, 101.786 },
			{ "新疆维吾尔自治区", "乌鲁木齐市", "天山区", 43.796, 87.631 },
			{ "西藏自治区", "拉萨市", "城关区", 29.653, 91.141 },
			{ "内蒙古自治区", "呼和浩特市", "新城区", 40.821, 111.672 },
	};

	private static final List<Place> PLACES;

	static {
		List<Place> places = new ArrayList<Place>();
		for (Object[] row : ROWS) {
			places.add(new Place((String) row[0], (String) row[1], (String) row[2],
					(Double) row[3], (Double) row[4]));
		}
		PLACES = Collections.unmodifiableList(places);
	}

	private CityTable() {
	}

	public static List<Place> places() {
		return PLACES;
	}

	/** Whether a point lies in the area the table covers (China's bounding box). */
	private static boolean covers(double latitude, double longitude) {
		return latitude >= 18.0 && latitude <= 54.0 && longitude >= 73.0 && longitude <= 135.5;
	}

	/** The row nearest to a point, or null when the point is outside the covered area. */
	public static Place nearest(double latitude, double longitude) {
		if (!covers(latitude, longitude)) {
			return null;
		}
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place place : PLACES) {
			double d = distanceMeters(latitude, longitude, place.location.latitude,
					place.location.longitude);
			if (d < bestDistance) {
				bestDistance = d;
				best = place;
			}
		}
		return best;
	}

	/** Great-circle distance in metres. */
	private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "广州市" -> "广州", "海淀区" -> "海淀", "浦东新区" -> "浦东新": the name without its last character. */
	private static String shortName(String name) {
		return name.length() > 2 ? name.substring(0, name.length() - 1) : name;
	}

	/**
	 * The row an address names: the one whose city and district both occur in the text scores
	 * best, then a district alone, then a city alone (its first row, the centre), then a province
	 * alone (its first row). When city is not empty only that city's rows count, and its first row
	 * is the answer when the text names nothing else. Otherwise null when nothing in the text is
	 * known.
	 */
	public static Place lookup(String city, String address) {
		String text = address.trim();
		boolean cityGiven = city != null && city.trim().length() > 0;
		Place best = null;
		int bestScore = 0;
		for (Place place : PLACES) {
			if (cityGiven && !contains(city.trim(), place.city)) {
				continue;
			}
			int score = 0;
			if (contains(text, place.district)) {
				score += 4;
			}
			if (contains(text, place.city)) {
				score += 2;
			}
			if (!place.province.equals(place.city) && contains(text, place.province)) {
				score += 1;
			}
			if (cityGiven && score == 0) {
				score = 1;
			}
			if (score > bestScore) {
				bestScore = score;
				best = place;
			}
		}
		return best;
	}

	/** Whether text names the place, by its full name or its short name (which the full name holds). */
	public static boolean contains(String text, String name) {
		return text.contains(shortName(name));
	}
}
