/*
 * Receives place suggestions from the Baidu suggestion search and shows them in the activity's
 * list in place of the map. Only suggestions that carry a location point are kept. When none
 * remain, the info text is shown instead of the list. Each non-empty result builds a fresh
 * SuggestionAdapter.
 */
package com.dortanor.supeitong;

import android.view.View;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * POI搜索监听器
 * 
 */
class SuggestionListener implements OnGetSuggestionResultListener {
    final VIPBaiduActivity activity;

    SuggestionListener(VIPBaiduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // The map layout is hidden on every result, including null and empty ones.
        activity.mapLayout.setVisibility(View.GONE);
        // A null result or a null suggestion list shows the info text and leaves the current
        // adapter in place.
        if (res == null || res.getAllSuggestions() == null) {
            MyLoger.i("BaiduActivity", "建议结果为空");
            activity.infoText.setVisibility(View.VISIBLE);
            activity.suggestionList.setVisibility(View.GONE);
            return;
        }
        MyLoger.i("BaiduActivity", "建议结果不为空" + res.getAllSuggestions());
        List<SuggestionInfo> suggestionInfos = new ArrayList<SuggestionInfo>();// 新建所有建议列表用于适配器处理
        // 单独处理只有一个返回值数据的情况
        if (res.getAllSuggestions().size() == 1) {// 如果建议结果只有一个
            for (SuggestionInfo info : res.getAllSuggestions()) {// 遍历
                MyLoger.i("BaiduActivity", "key:" + info.key);
                if (info.pt == null) {// 当前建议对应的地点为空
                    activity.infoText.setVisibility(View.VISIBLE);
                    activity.suggestionList.setVisibility(View.GONE);
                    return;
                } else {
                    activity.infoText.setVisibility(View.GONE);
                    activity.suggestionList.setVisibility(View.VISIBLE);
                    suggestionInfos.add(info);// 添加到所有建议列表用于适配器处理
                }
            }
        } else {// 当建议结果大于1 做筛选处理
            // Zero or several suggestions show the list first, then revert to the info text if
            // filtering leaves nothing. For example, three suggestions of which one has a point
            // give a one-row list; zero suggestions end in the info text.
            activity.infoText.setVisibility(View.GONE);
            activity.suggestionList.setVisibility(View.VISIBLE);
            for (SuggestionInfo info : res.getAllSuggestions()) {// 遍历
                MyLoger.i("BaiduActivity", "key:" + info.key);
                if (info.pt != null) {
                    suggestionInfos.add(info);// 添加到所有建议列表用于适配器处理
                }
            }
            if (suggestionInfos.isEmpty()) {
                activity.infoText.setVisibility(View.VISIBLE);
                activity.suggestionList.setVisibility(View.GONE);
                return;
            }
        }
        // The adapter is an inner class of the activity, so it is created through the activity
        // instance.
        VIPBaiduActivity.SuggestionAdapter adapter = activity.new SuggestionAdapter(suggestionInfos);
        activity.suggestionList.setAdapter(adapter);
    }
}
