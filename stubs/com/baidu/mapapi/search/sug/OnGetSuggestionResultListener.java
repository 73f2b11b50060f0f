/*
 * Stand-in for the Baidu Map search SDK's OnGetSuggestionResultListener
 * (com.baidu.mapapi.search.sug), which no registry serves: receives SuggestionSearch's answers.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
