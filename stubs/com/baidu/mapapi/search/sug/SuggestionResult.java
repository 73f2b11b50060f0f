/*
 * Stand-in for the Baidu Map search SDK's SuggestionResult (com.baidu.mapapi.search.sug), which no
 * registry serves: the places whose names match a keyword, or null when none does.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	/** One suggested place: its name (key), city, district and point. */
	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;

		@Override
		public String toString() {
			return key + "(" + city + district + ")";
		}
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		if (suggestions == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
