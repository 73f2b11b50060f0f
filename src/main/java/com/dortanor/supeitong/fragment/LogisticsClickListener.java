/*
 * Agreement row click handler that asks the server for a shipment's position: it picks which phone
 * number to send from the row's to_type and type, posts it to SEE_LOGISTICS_URL, and hands the
 * reply to LogisticsResponseCallback, which reaches the adapter and fragment back through this
 * listener.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import android.view.View;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

class LogisticsClickListener implements View.OnClickListener
{
    final AgreementFragment.AgreementAdapter adapter;
    private final int position;

    LogisticsClickListener(AgreementFragment.AgreementAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v)
    {
        String user_phone = SpUtils.getString(adapter.fragment.hostActivity, "user_phone", null);

        RequestParams params = new RequestParams();
        // Phone choice: goods/1 and car/2 keep the signed-in user's stored number, goods/2 and
        // car/1 use the row's user_phone, and any other combination sends null.
        if ("goods".equals(adapter.items.get(position).to_type) && "1".equals(adapter.items.get(position).type))
        {
            // 沿用当前用户的手机号
        }
        else if ("goods".equals(adapter.items.get(position).to_type) && "2".equals(adapter.items.get(position).type))
        {
            user_phone = adapter.items.get(position).user_phone;

        }
        else if ("car".equals(adapter.items.get(position).to_type) && "1".equals(adapter.items.get(position).type))
        {
            user_phone = adapter.items.get(position).user_phone;

        }
        else if (!("car".equals(adapter.items.get(position).to_type) && "2".equals(adapter.items.get(position).type)))
        {
            // 其余类型不传手机号
            user_phone = null;

        }

        params.addBodyParameter("user_phone", user_phone);
        MyLoger.i("AgreementFragment", "user_phone" + user_phone);
        adapter.fragment.httpClient.send(HttpMethod.POST, ApiConfig.SEE_LOGISTICS_URL, params, new LogisticsResponseCallback(this));
    }
}
