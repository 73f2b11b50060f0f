/*
 * Receives Baidu place-suggestion results and decides which views in BaiduActivity are shown,
 * always hiding the map layout first. When there is nothing usable, the info text is shown and the
 * suggestion list is hidden with its adapter left as it was: a null result, a null suggestion
 * list, a single suggestion without pt, or no suggestion with pt. Otherwise the suggestions that
 * carry a location point go into a new SuggestionAdapter, which is set on the now visible
 * suggestion list.
 */
package com.dortanor.supeitong;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.ArrayList;

/**
 * Listener for getting suggestions.
 */
class BaiduSuggestionListener implements OnGetSuggestionResultListener {
    final BaiduActivity activity;

    BaiduSuggestionListener(BaiduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        // Hidden on every callback, whichever branch follows, so a result always takes the map's
        // place on screen.
        activity.mapLayout.setVisibility(View.GONE);
        // A null result and a result without a suggestion list are handled alike: the info text
        // shows and the list keeps its old adapter.
        if (result == null || result.getAllSuggestions() == null) {
            MyLoger.i("BaiduActivity", "建议结果为空");
            activity.infoText.setVisibility(View.VISIBLE);
            activity.suggestionList.setVisibility(View.GONE);
        } else {
            MyLoger.i("BaiduActivity", "建议结果不为空" + result.getAllSuggestions());

            // Only suggestions with a non-null pt are added here, so every row the adapter
            // receives has a location point.
            ArrayList<SuggestionInfo> list = new ArrayList<SuggestionInfo>();

            if (result.getAllSuggestions().size() == 1) { // 若获取到建议数组有且只有一个元素时
                for (SuggestionInfo suggestionInfo : result.getAllSuggestions()) {
                    MyLoger.i("BaiduActivity", "key:" + suggestionInfo.key);
                    if (suggestionInfo.pt == null) {
                        activity.infoText.setVisibility(View.VISIBLE);
                        activity.suggestionList.setVisibility(View.GONE);
                        return; // 若元素的pt属性为空直接返回,不更新ListView
                    } else {
                        // With one suggestion that has pt, the views are switched inside the loop
                        // and the adapter is built after it.
                        activity.infoText.setVisibility(View.GONE);
                        activity.suggestionList.setVisibility(View.VISIBLE);
                        list.add(suggestionInfo);
                    }
                }
            } else {
                // Zero suggestions, or several that all lack pt, show the info text, as a lone
                // suggestion without pt does.
                activity.infoText.setVisibility(View.GONE);
                activity.suggestionList.setVisibility(View.VISIBLE);
                // Example: three suggestions with pt only on the second give a one-row list; the
                // other two are logged and dropped.
                for (SuggestionInfo suggestionInfo : result.getAllSuggestions()) {
                    MyLoger.i("BaiduActivity", "key:" + suggestionInfo.key);
                    if (suggestionInfo.pt != null) {
                        list.add(suggestionInfo);
                    }
                }
                if (list.isEmpty()) {
                    activity.infoText.setVisibility(View.VISIBLE);
                    activity.suggestionList.setVisibility(View.GONE);
                    return;
                }
            }
            // SuggestionAdapter is an inner class of BaiduActivity, so it is built through the
            // activity instance.
            BaiduActivity.SuggestionAdapter adapter = activity.new SuggestionAdapter(
                    list);
            activity.suggestionList.setAdapter(adapter);
        }
    }
}
