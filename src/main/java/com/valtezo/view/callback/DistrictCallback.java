/*
 * Turns the district list in a MsgCallBack response into District objects with one level of
 * children, and stores that list as the Msg data. Each top-level object and each child copies a
 * key only when it is present and not JSON null. Parse errors are not caught and propagate to the
 * caller.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.District;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 区域数据请求
 */
public abstract class DistrictCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        // Reparses the data from its string form, so data that prints as a JSON array works
        // whether or not it is already a JSONArray; any other text throws a JSONException.
        JSONArray dataJson = new JSONArray(msg.getData().toString()) ;
        List<District> districts = new ArrayList<>();
        // Output keeps the order of the server array, one District per element.
        for(int i=0;i<dataJson.length();i++){
            JSONObject object = dataJson.getJSONObject(i);
            District district = new District();
            if(!object.isNull("Name")){
                district.setName(object.getString("Name"));
            }
            if(!object.isNull("FillName")){
                district.setFillName(object.getString("FillName"));
            }
            if(!object.isNull("Lv")){
                district.setLv(object.getInt("Lv"));
            }
            if(!object.isNull("ParentId")){
                district.setParentId(object.getString("ParentId"));
            }
            if(!object.isNull("Id")){
                district.setId(object.getString("Id"));
            }
            if(!object.isNull("Children")){
                // Only two levels are read: a child's own Children key is ignored, so
                // grandchildren never appear.
                JSONArray child = object.getJSONArray("Children");
                // An empty Children array skips setDistricts, leaving the parent's child list at
                // whatever District defaults to rather than an empty list.
                if(child!=null&&child.length()>0){
                    List<District> childs = new ArrayList<>();
                    for(int j=0;j<child.length();j++){
                        JSONObject childObject = child.getJSONObject(j);
                        District childDistrict = new District();
                        if(!childObject.isNull("Name")){
                            childDistrict.setName(childObject.getString("Name"));
                        }
                        if(!childObject.isNull("FillName")){
                            childDistrict.setFillName(childObject.getString("FillName"));
                        }
                        if(!childObject.isNull("Lv")){
                            childDistrict.setLv(childObject.getInt("Lv"));
                        }
                        if(!childObject.isNull("ParentId")){
                            childDistrict.setParentId(childObject.getString("ParentId"));
                        }
                        if(!childObject.isNull("Id")){
                            childDistrict.setId(childObject.getString("Id"));
                        }
                        childs.add(childDistrict);
                    }
                    district.setDistricts(childs);
                }

            }
            districts.add(district);
        }
        msg.setData(districts);
        return msg;
    }
}
