/*
 * Stand-in for the Baidu Map search SDK's SearchResult (com.baidu.mapapi.search.core), which no
 * registry serves: the common part of every search answer, its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
