/*
 * Builds a list of ShortCut entries from the Key and Remarks of each object in the response data
 * array, and stores that list as the Msg data.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.ShortCut;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HomeConfigListCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        List<ShortCut> list = new ArrayList<>();
        // Errors are swallowed; the list keeps the entries read before the failure and is still
        // set as the data.
        try {
            JSONArray jsonArray = (JSONArray) msg.getData();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // An entry missing Key or Remarks, or holding null in either, is skipped instead
                // of failing the parse.
                if (obj.isNull("Key") || obj.isNull("Remarks")) {
                    continue;
                }
                ShortCut shortCut = new ShortCut(obj.getString("Key"), obj.getString("Remarks"));
                list.add(shortCut);
            }
        } catch (Exception e) {

        }
        msg.setData(list);
        return msg;
    }
}
