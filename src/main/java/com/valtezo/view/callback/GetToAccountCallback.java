/*
 * Maps each element of the response's data array to a BaseEntity that holds only a name, and
 * replaces the data with that list.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * Description: 收款账号列表
 */
public abstract class GetToAccountCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        List<BaseEntity> accountList = new ArrayList<>();
        // Any failure, including data that is not a JSONArray, is swallowed; the list keeps
        // entries added before it and is still set, and null data gives an empty list.
        try {
            JSONArray jsonArray = (JSONArray) msg.getData();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BaseEntity base = new BaseEntity();
                    base.setName(jsonArray.getString(i));
                    accountList.add(base);
                }
            }
        } catch (Exception e) {

        }
        msg.setData(accountList);
        return msg;
    }
}
