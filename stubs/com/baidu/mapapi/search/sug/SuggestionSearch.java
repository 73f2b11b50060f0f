/*
 * Stand-in for the Baidu Map search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), which no
 * registry serves. It suggests places from the stand-in's small table of Chinese cities
 * (CityTable) by name: the cities, then the districts, whose names contain the keyword or are
 * named in it. Answers reach the listener on the main thread, after the call returns.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SuggestionSearch {
	private static final int MAX_SUGGESTIONS = 10;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener: answers still on their way reach no one. */
	public void destroy() {
		listener = null;
	}

	/** Asks for suggestions; false (and no answer) when the keyword is empty. */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option == null || option.keyword == null || option.keyword.trim().length() == 0) {
			return false;
		}
		String keyword = option.keyword.trim();
		String city = option.city == null ? "" : option.city.trim();
		List<SuggestionResult.SuggestionInfo> cities = new ArrayList<SuggestionResult.SuggestionInfo>();
		List<SuggestionResult.SuggestionInfo> districts = new ArrayList<SuggestionResult.SuggestionInfo>();
		Set<String> citiesSeen = new HashSet<String>();
		for (CityTable.Place place : CityTable.places()) {
			if (city.length() > 0 && !CityTable.contains(city, place.city)) {
				continue;
			}
			if (matches(keyword, place.city) && citiesSeen.add(place.city)) {
				cities.add(info(place.city, place, ""));
			}
			if (matches(keyword, place.district)) {
				districts.add(info(place.district, place, place.district));
			}
		}
		List<SuggestionResult.SuggestionInfo> all = new ArrayList<SuggestionResult.SuggestionInfo>(cities);
		all.addAll(districts);
		if (all.size() > MAX_SUGGESTIONS) {
			all = new ArrayList<SuggestionResult.SuggestionInfo>(all.subList(0, MAX_SUGGESTIONS));
		}
		final SuggestionResult result = new SuggestionResult(all.isEmpty() ? null : all);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	private static boolean matches(String keyword, String name) {
		return name.contains(keyword) || CityTable.contains(keyword, name);
	}

	private static SuggestionResult.SuggestionInfo info(String key, CityTable.Place place, String district) {
		SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
		info.key = key;
		info.city = place.city;
		info.district = district;
		info.pt = place.location;
		return info;
	}
}
