/*
 * Turns the goods array in a MsgCallBack response into a flat list grouped by commodity name, with
 * a header entry before each group. Items are first collected into a LinkedHashMap keyed by name,
 * which keeps groups in the order their names first appear, and the map is then flattened. Any
 * parse error is caught and leaves the Msg data as the base class left it.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.Goods;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 商品列表
 */
public abstract class GoodsListCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        try {
            JSONArray dataJson = (JSONArray) msg.getData();
            int size = dataJson.length();
            // Insertion order is kept; for example, names A, B, A give the final list [header A,
            // first A, second A, header B, B item].
            LinkedHashMap<String,List<Goods>> hashMap = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                JSONObject goodsJson = dataJson.getJSONObject(i);
                Goods goods = new Goods();
                if (!goodsJson.isNull("Price")) {
                    // lowPrice starts equal to price.
                    goods.setPrice(goodsJson.getDouble("Price"));
                    goods.setLowPrice(goodsJson.getDouble("Price"));
                }

                if (!goodsJson.isNull("Amount")) {
                    goods.setTotalCount(goodsJson.getDouble("Amount"));
                }

                if (!goodsJson.isNull("Commodity")) {
                    JSONObject obj = goodsJson.getJSONObject("Commodity");
                    if (!obj.isNull("Id")) {
                        goods.setId(obj.getString("Id"));
                    }
                    if (!obj.isNull("Brand")) {
                        goods.setBrand(obj.getString("Brand"));
                    }
                    // Only items whose Commodity has a Name enter the map, so items without a
                    // Commodity or a Name never reach the output.
                    if (!obj.isNull("Name")) {
                        String name  = obj.getString("Name");
                        goods.setName(name);
                        if(!hashMap.containsKey(name)){

                            // The map holds the same Goods reference, so Standard, Format, Weight
                            // and the counts set after this point still show in the grouped list.
                            List<Goods> tempList = new ArrayList<>();
                            tempList.add(goods);
                            hashMap.put(name,tempList);
                        }else {
                            List<Goods> tempList = hashMap.get(name);
                            if(tempList!=null){
                                tempList.add(goods);
                            }
                        }
                    }
                    if (!obj.isNull("Standard")) {
                        goods.setStandard(obj.getString("Standard"));
                    }
                    if (!obj.isNull("Format")) {
                        goods.setFormat(obj.getString("Format"));
                    }
                    if (!obj.isNull("Weight")) {
                        goods.setWeight(obj.getDouble("Weight"));
                    }
                    goods.setCount(1); //设置进货数量 默认为1
                    // orderNum 1 on items contrasts with 0 on the group headers built below.
                    goods.setOrderNum(1);
                }
            }
            //重构列表
            List<Goods> goodsList = new ArrayList<>();
            for(Map.Entry<String,List<Goods>> entry:hashMap.entrySet()){
                // Header entries carry only the group name and orderNum 0.
                Goods type = new Goods();
                type.setName(entry.getKey());
                type.setOrderNum(0);
                goodsList.add(type);

                goodsList.addAll(entry.getValue());
            }
            // Reached only if the whole loop succeeds; on any exception the catch skips this, so
            // the data keeps its unparsed form.
            msg.setData(goodsList);
        } catch (Exception e) {

        }
        return msg;
    }
}
