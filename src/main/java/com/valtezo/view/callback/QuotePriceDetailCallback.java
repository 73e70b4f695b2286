/*
 * Turns a parsed message's data, a JSON array, into a list of Goods, each holding a name, an old
 * price and a price. A field that is missing or JSON null keeps the Goods default, and the list
 * replaces the message data.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.Goods;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class QuotePriceDetailCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        List<Goods> goodsList=new ArrayList<>();
        try {
            JSONArray dataJson= (JSONArray) msg.getData();
            int size=dataJson.length();
            for (int i=0;i<size;i++){
                JSONObject goodsJson=dataJson.getJSONObject(i);
                Goods goods=new Goods();
                if(!goodsJson.isNull("CommodityName")){
                    goods.setName(goodsJson.getString("CommodityName"));
                }
                if(!goodsJson.isNull("OldPrice")){
                    goods.setLastPrice(goodsJson.getDouble("OldPrice"));
                }
                if(!goodsJson.isNull("Price")){
                    goods.setPrice(goodsJson.getDouble("Price"));
                }
                goodsList.add(goods);
            }
        }catch (Exception e){

        }
        // Runs even after a caught failure, so the message always ends up with a list. It is empty
        // if the data was not an array, or holds only the entries read before the failing one.
        msg.setData(goodsList);
        return msg;
    }
}
