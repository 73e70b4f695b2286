/*
 * Builds a PurchaseOrder from a successful purchase-order detail reply, copying each non-null
 * field and rounding through BigDecimal, money to 2 places and weights to 3. Goodses becomes the
 * goods list with per-unit weights, and Records becomes the record list in reverse order. One try
 * block with an empty catch wraps it all, so any failing field leaves Data as the base parse set
 * it.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.PurchaseOrder;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采购订单详情
 * 
 */
public abstract class PurchaseOrderDetailCallback extends MsgCallBack {
	@Override
	public Msg parseNetworkResponse(Response response, int id) throws Exception {
		final Msg msg = super.parseNetworkResponse(response, id);
		try {
			// The cast assumes Data is a JSONObject; a missing Data makes the first isNull throw,
			// and the catch returns Msg untouched.
			JSONObject dataJson = (JSONObject) msg.getData();
			PurchaseOrder purchaseOrder = new PurchaseOrder();
			if (!dataJson.isNull("Id")) {
				purchaseOrder.setId(dataJson.getString("Id"));
			}
			
			if (!dataJson.isNull("State")) {
				purchaseOrder.setStateStr(dataJson.getString("State"));
			}
			
			if (!dataJson.isNull("Provider")) {
				if (!dataJson.getJSONObject("Provider").isNull("Name")) {
					purchaseOrder.setSupplier(dataJson.getJSONObject("Provider").getString("Name"));
				}
			}
			
			// TotalWeight is rounded half-up to 3 places, e.g. "1.23456" becomes 1.235, while
			// Total and the delivery prices below go to 2.
			if (!dataJson.isNull("TotalWeight")) {
				BigDecimal TotalWeight = new BigDecimal(dataJson.getString("TotalWeight"));
				purchaseOrder.setTotalMass(TotalWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			
			if (!dataJson.isNull("PurchaseType")) {
				purchaseOrder.setOrderType(dataJson.getString("PurchaseType"));
			}
			
			// Creater gives two values: Name as the applicant and LoginName as the creator name.
			if (!dataJson.isNull("Creater")) {
				if (!dataJson.getJSONObject("Creater").isNull("Name")) {
					purchaseOrder.setApplicant(dataJson.getJSONObject("Creater").getString("Name"));
				}
			}
			
			if (!dataJson.isNull("Creater")) {
				if (!dataJson.getJSONObject("Creater").isNull("LoginName")) {
					purchaseOrder.setCreaterName(dataJson.getJSONObject("Creater").getString("LoginName"));
				}
			}
			
			if (!dataJson.isNull("CreateTime")) {
				purchaseOrder.setDate(dataJson.getString("CreateTime"));
			}
			
			if (!dataJson.isNull("Total")) {
				BigDecimal Total = new BigDecimal(dataJson.getString("Total"));
				purchaseOrder.setTotalPrice(Total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			
			if (!dataJson.isNull("ToDepot")) {
				if (!dataJson.getJSONObject("ToDepot").isNull("Name")) {
					purchaseOrder.setStoreHouse(dataJson.getJSONObject("ToDepot").getString("Name"));
				}
			}
			
			if (!dataJson.isNull("DeliveryPrice")) {
				BigDecimal DeliveryPrice = new BigDecimal(dataJson.getString("DeliveryPrice"));
				purchaseOrder.setFreight(DeliveryPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			
			if (!dataJson.isNull("DeliveryPriceTotal")) {
				BigDecimal DeliveryPriceTotal = new BigDecimal(dataJson.getString("DeliveryPriceTotal"));
				purchaseOrder.setFreightTotal(DeliveryPriceTotal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			
			if (!dataJson.isNull("Contact")) {
				purchaseOrder.setContacts(dataJson.getString("Contact"));
			}
			
			// The tender and freight-tender flags are stored as the display strings "是" (yes) or
			// "否" (no), not as booleans.
			if (!dataJson.isNull("IsStandard")) {
				purchaseOrder.setTender(dataJson.getBoolean("IsStandard") ? "是" : "否");
			}
			
			if (!dataJson.isNull("IsPublicDelivery")) {
				purchaseOrder.setFreightTender(dataJson.getBoolean("IsPublicDelivery") ? "是" : "否");
			}
			
			if (!dataJson.isNull("FromId")) {
				purchaseOrder.setPlanId(dataJson.getString("FromId"));
			}
			
			if (!dataJson.isNull("Remarks")) {
				purchaseOrder.setRemarks(dataJson.getString("Remarks"));
			}
			
			List<Goods> goodsList = new ArrayList<>();
			if (!dataJson.isNull("Goodses")) {
				JSONArray goodsArray = dataJson.getJSONArray("Goodses");
				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject data = goodsArray.getJSONObject(i);
					Goods goods = new Goods();
					if (!data.isNull("Id")) {
						goods.setId(data.getString("Id"));
					}
					// Brand, Name, Standard and Format all come from the nested Commodity object,
					// each only when present.
					if (!data.isNull("Commodity")) {
						if (!data.getJSONObject("Commodity").isNull("Brand")) {
							goods.setBrand(data.getJSONObject("Commodity").getString("Brand"));
						}
					}
					if (! data.isNull("Commodity") ){
						if (! data.getJSONObject("Commodity").isNull("Name")){
							goods.setName(data.getJSONObject("Commodity").getString("Name"));
						}
						if (! data.getJSONObject("Commodity").isNull("Standard")){
							goods.setStandard(data.getJSONObject("Commodity").getString("Standard"));
						}
						if (! data.getJSONObject("Commodity").isNull("Format")){
							goods.setFormat(data.getJSONObject("Commodity").getString("Format"));
						}
					}
					if (!data.isNull("Price")) {
						BigDecimal bdPrice = new BigDecimal(data.getString("Price"));
						goods.setPrice(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					}
					// Count is required, so a missing Count throws and drops the whole order; when
					// Weight exists, Count is re-read as a string so BigDecimal can divide by it.
					goods.setCount(data.getInt("Count"));
					// Weight is the entry total; per-unit weight divides it by Count to 3 places,
					// e.g. 7 over 3 gives 2.333, and a Count of 0 falls back to the total.
					if (!data.isNull("Weight")) {
						BigDecimal bdCount = new BigDecimal(data.getString("Count"));
						BigDecimal bdWeight = new BigDecimal(data.getString("Weight"));
						goods.setTotalWeight(bdWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
						if (bdCount.compareTo(BigDecimal.ZERO) == 0) {
							goods.setWeight(bdWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
						} else {
							goods.setWeight(bdWeight.divide(bdCount, 3, BigDecimal.ROUND_HALF_UP).doubleValue());
						}
					}
					goodsList.add(goods);
				}
			}
			
			List<CirculationInfoEntity> recordList = new ArrayList<>();
			if (!dataJson.isNull("Records")){
				JSONArray recordArray = dataJson.getJSONArray("Records");
				// The loop walks records from last to first, so the stored list reverses server
				// order.
				for (int i = recordArray.length() - 1; i >  -1; i--) {
					JSONObject data = recordArray.getJSONObject(i);
					CirculationInfoEntity record = new CirculationInfoEntity();
					if (! data.isNull("CreateTime")){
						record.setDataTime(data.getString("CreateTime"));
					}
					if (! data.isNull("Remarks")){
						record.setOperation(data.getString("Remarks"));
					}
					recordList.add(record);
				}
			}
			
			purchaseOrder.setGoodsList(goodsList);
			purchaseOrder.setOrderRecordList(recordList);
			// Data is replaced only after every field parsed without error.
			msg.setData(purchaseOrder);
		} catch (Exception e) {
		}
		return msg;
	}
}
