/*
 * Stand-in for the Baidu Map search SDK's SuggestionSearchOption (com.baidu.mapapi.search.sug),
 * which no registry serves: the typed keyword and optionally the city to suggest in.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
	String city;
	String keyword;

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
