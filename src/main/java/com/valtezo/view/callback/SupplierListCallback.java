/*
 * Turns the message data into a list of CustomerOrder entities. The data is a JSON object with a
 * Data array of supplier records, and each entity holds the id, name, type, discounts and the ids
 * of two assigned employees. The list replaces the message data only when every record parses.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.Employee;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SupplierListCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        try {
            JSONObject dataJson= (JSONObject) msg.getData();
           // Built inside the try, so on failure it is discarded and the message keeps its
           // original data.
           List<BaseEntity> supplierList=new ArrayList<>();
           // A missing or null Data key gives an empty list, not a failure.
           if(!dataJson.isNull("Data")){
               JSONArray array=dataJson.getJSONArray("Data");
               int size=array.length();
               for (int i=0;i<size;i++){
                   JSONObject supplierJson=array.getJSONObject(i);
                   CustomerOrder supplier=new CustomerOrder();
                   if(!supplierJson.isNull("Id")){
                       supplier.setId(supplierJson.getString("Id"));
                   }
                   if(!supplierJson.isNull("Name")){
                       supplier.setName(supplierJson.getString("Name"));
                   }
                   if(!supplierJson.isNull("ProviderType")){
                       supplier.setFilterType(supplierJson.getString("ProviderType"));
                   }
                   if(!supplierJson.isNull("IsNonStandard")){
                       supplier.setNonStandard(supplierJson.getBoolean("IsNonStandard"));
                   }
                   if(!supplierJson.isNull("FullPaymentDiscount")){
                       supplier.setFullPaymentDiscount(supplierJson.getDouble("FullPaymentDiscount"));
                   }
                   if(!supplierJson.isNull("NonstandardDiscount")){
                       supplier.setNonstandardDiscount(supplierJson.getDouble("NonstandardDiscount"));
                   }
                   if(!supplierJson.isNull("Manager")){
                       Employee manager=new Employee();
                       // Only the nested Id is kept. A Manager object without Id makes getString
                       // throw, which fails the whole parse.
                       manager.setId(supplierJson.getJSONObject("Manager").getString("Id"));
                       supplier.setManager(manager);
                   }
                   if(!supplierJson.isNull("MainFieldMan")){
                       Employee mainFieldMan=new Employee();
                       // The same applies here: a MainFieldMan without Id fails the whole parse.
                       mainFieldMan.setId(supplierJson.getJSONObject("MainFieldMan").getString("Id"));
                       supplier.setMainFieldMan(mainFieldMan);
                   }
                   supplierList.add(supplier);
               }
           }
            // This is set only when parsing finishes. A payload that fails to parse is reported
            // as failed, as a failed request is.
            msg.setData(supplierList);
        }catch (Exception e){
            // The failure is recorded only when the message holds data, and its text becomes the
            // exception description. If the parent left the data null, the null access is caught
            // and the message returns unchanged.
            if (msg.getData() != null) {
                msg.setSuccess(false);
                msg.setMsg(e.toString());
            }
        }
        return msg;
    }
}
