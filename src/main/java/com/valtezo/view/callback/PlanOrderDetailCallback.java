/*
 * Builds a PlanOrder from a successful plan-order detail reply, copying each field only when the
 * server sent it non-null and rounding amounts through BigDecimal. Nested Creater, Customer,
 * Account, Provider and District objects supply ids and names. CommodityInfos becomes the goods
 * list, and Records becomes the record list in reverse order. Everything runs in one try block
 * with an empty catch, so a single failing field abandons the whole conversion and the caller gets
 * whatever Data the base parse left.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.PlanOrder;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划订单详情
 * 
 */
public abstract class PlanOrderDetailCallback extends MsgCallBack {
	@Override
	public Msg parseNetworkResponse(Response response, int id) throws Exception {
		final Msg msg = super.parseNetworkResponse(response, id);
		try {
			// The cast relies on the base class leaving a JSONObject in Data; any other Data
			// throws here and ends the parse at once.
			JSONObject dataJson = (JSONObject) msg.getData();
			PlanOrder planOrder = new PlanOrder();

			if (!dataJson.isNull("Id")) {
				planOrder.setId(dataJson.getString("Id"));
			}

			if (!dataJson.isNull("State")) {
				planOrder.setStateStr(dataJson.getString("State"));
			}
			
			if (!dataJson.isNull("IsSettlement")) {
				planOrder.setSettlement(dataJson.getBoolean("IsSettlement"));
			}

			if (!dataJson.isNull("Creater")) {
				if (!dataJson.getJSONObject("Creater").isNull("LoginName")) {
					planOrder.setCreaterName(dataJson.getJSONObject("Creater").getString("LoginName"));
				}
			}

			if (!dataJson.isNull("Customer")) {
				if (!dataJson.getJSONObject("Customer").isNull("Id")) {
					planOrder.setCustomerId(dataJson.getJSONObject("Customer").getString("Id"));
				}
			}

			if (!dataJson.isNull("Customer")) {
				if (!dataJson.getJSONObject("Customer").isNull("Name")) {
					planOrder.setCustomerName(dataJson.getJSONObject("Customer").getString("Name"));
				}
			}

			if (!dataJson.isNull("Customer")) {
				if (!dataJson.getJSONObject("Customer").isNull("CreditScore")) {
					planOrder.setCustomerScore(dataJson.getJSONObject("Customer").getInt("CreditScore"));
				}
			}

			if (!dataJson.isNull("Account")) {
				if (!dataJson.getJSONObject("Account").isNull("Id")) {
					planOrder.setAccountId(dataJson.getJSONObject("Account").getString("Id"));
				}
			}

			if (!dataJson.isNull("Account")) {
				if (!dataJson.getJSONObject("Account").isNull("Name")) {
					planOrder.setAccount(dataJson.getJSONObject("Account").getString("Name"));
				}
			}

			if (!dataJson.isNull("Account")) {
				if (!dataJson.getJSONObject("Account").isNull("IsCash")) {
					planOrder.setCash(dataJson.getJSONObject("Account").getBoolean("IsCash"));
				}
			}

			// Money values are parsed from their string form so BigDecimal keeps the server's
			// decimal digits, then rounded half-up to 2 places before becoming a double, e.g.
			// "12.345" becomes 12.35.
			if (!dataJson.isNull("DeliveryPrice")) {
				BigDecimal DeliveryPrice = new BigDecimal(dataJson.getString("DeliveryPrice"));
				planOrder.setFreight(DeliveryPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			if (!dataJson.isNull("Prepayments")) {
				BigDecimal Prepayments = new BigDecimal(dataJson.getString("Prepayments"));
				planOrder.setPrepayments(Prepayments.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			if (!dataJson.isNull("PaidDelivery")) {
				BigDecimal PaidDelivery = new BigDecimal(dataJson.getString("PaidDelivery"));
				planOrder.setPaidDelivery(PaidDelivery.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			if (!dataJson.isNull("DeliveryPriceTotal")) {
				BigDecimal DeliveryPriceTotal = new BigDecimal(dataJson.getString("DeliveryPriceTotal"));
				planOrder.setFreightTotal(DeliveryPriceTotal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			// Only orders with IsStandard false get this discount: Provider.NonstandardDiscount
			// times the order Weight, rounded to 2 places, e.g. 30 × 12.345 = 370.35; if any of
			// the three values is missing the field stays unset.
			if (!dataJson.isNull("IsStandard")) {
				if (!dataJson.getBoolean("IsStandard")) {// 非招标
					if (!dataJson.isNull("Provider")) {
						if (!dataJson.getJSONObject("Provider").isNull("NonstandardDiscount")) {
							BigDecimal NonstandardDiscount = new BigDecimal(
									dataJson.getJSONObject("Provider").getString("NonstandardDiscount"));
							if (!dataJson.isNull("Weight")) {
								BigDecimal bdWeight = new BigDecimal(dataJson.getString("Weight"));
								planOrder.setNotTenderDiscount(NonstandardDiscount.multiply(bdWeight)
										.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
							}
						}
					}
				}
			}
			// Full-payment orders get FullPaymentDiscount times Weight, rounded to 2 places; the
			// discount is read as a double, so BigDecimal holds that double's exact binary value
			// and only the final product is rounded.
			if (!dataJson.isNull("IsFullPayment")) {
				if (dataJson.getBoolean("IsFullPayment")) {// 全款
					if (!dataJson.isNull("Provider")) {
						if (!dataJson.getJSONObject("Provider").isNull("FullPaymentDiscount")) {
							BigDecimal FullPaymentDiscount = new BigDecimal(
									dataJson.getJSONObject("Provider").getDouble("FullPaymentDiscount"));
							if (!dataJson.isNull("Weight")) {
								BigDecimal bdWeight = new BigDecimal(dataJson.getString("Weight"));
								planOrder.setBeforePriceDiscount(FullPaymentDiscount.multiply(bdWeight)
										.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
							}
						}
					}
				}
			}

			// Provider supplies the storage name and supplier type; MainFieldMan and OperationsMan
			// must carry LoginName, since getString throws when the key is absent and that ends
			// the whole parse.
			if (!dataJson.isNull("Provider")) {
				if (!dataJson.getJSONObject("Provider").isNull("Name")) {
					planOrder.setStorage(dataJson.getJSONObject("Provider").getString("Name"));
				}
			}

			if (!dataJson.isNull("Provider")) {
				if (!dataJson.getJSONObject("Provider").isNull("ProviderType")) {
					planOrder.setSupplierType(dataJson.getJSONObject("Provider").getString("ProviderType"));
				}
			}

			if (!dataJson.isNull("Provider")) {
				if (!dataJson.getJSONObject("Provider").isNull("MainFieldMan")) {
					planOrder.setMainFieldLoginName(
							dataJson.getJSONObject("Provider").getJSONObject("MainFieldMan").getString("LoginName"));
				}
			}

			if (!dataJson.isNull("Provider")) {
				if (!dataJson.getJSONObject("Provider").isNull("OperationsMan")) {
					planOrder.setOperationsLoginName(
							dataJson.getJSONObject("Provider").getJSONObject("OperationsMan").getString("LoginName"));
				}
			}

			if (!dataJson.isNull("District")) {
				if (!dataJson.getJSONObject("District").isNull("FillName")) {
					planOrder.setProvince(dataJson.getJSONObject("District").getString("FillName"));
				}
			}

			if (!dataJson.isNull("Address")) {
				planOrder.setAddress(dataJson.getString("Address"));
			}

			// IsFullPayment is read again to set the flag itself, whether or not the discount
			// above could be computed.
			if (!dataJson.isNull("IsFullPayment")) {
				planOrder.setBeforePrice(dataJson.getBoolean("IsFullPayment"));
			}

			if (!dataJson.isNull("IsLockPrice")) {
				planOrder.setLockPrice(dataJson.getBoolean("IsLockPrice"));
			}

			if (!dataJson.isNull("IsDelivery")) {
				planOrder.setSend(dataJson.getBoolean("IsDelivery"));
			}

			if (!dataJson.isNull("IsPublicDelivery")) {
				planOrder.setFreightTender(dataJson.getBoolean("IsPublicDelivery"));
			}

			// IsStandard is stored as-is as the tender flag, while the discount block above acts
			// on its negation.
			if (!dataJson.isNull("IsStandard")) {
				planOrder.setTender(dataJson.getBoolean("IsStandard"));
			}

			if (!dataJson.isNull("VehicleInfos")) {
				planOrder.setCarInfo(dataJson.getString("VehicleInfos"));
			}

			if (!dataJson.isNull("Contact")) {
				planOrder.setContactsName(dataJson.getString("Contact"));
			}

			if (!dataJson.isNull("ContactPhone")) {
				planOrder.setContactsPhone(dataJson.getString("ContactPhone"));
			}

			// The per-unit discount is rounded to 2 places, but the total multiplies the unrounded
			// value by Weight before rounding, e.g. 15.456 with weight 2 gives discount 15.46 and
			// total 30.91, not 30.92.
			if (!dataJson.isNull("ApplyDiscount")) {
				BigDecimal applyDiscount = new BigDecimal(dataJson.getString("ApplyDiscount"));
				planOrder.setDiscount(applyDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				if (!dataJson.isNull("Weight")) {
					BigDecimal bdWeight = new BigDecimal(dataJson.getString("Weight"));
					planOrder.setDiscountTotal(applyDiscount.multiply(bdWeight)
							.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				}
			}

			if (!dataJson.isNull("Remarks")) {
				planOrder.setRemarks(dataJson.getString("Remarks"));
			}
			
			if (!dataJson.isNull("OrderType")) {
				planOrder.setOrderType(dataJson.getString("OrderType"));
			}

			if (!dataJson.isNull("LockOrder")) {
				planOrder.setLockOrderId(dataJson.getString("LockOrder"));
			}
			
			if (! dataJson.isNull("ProcessState")){
				planOrder.setProcessState(dataJson.getString("ProcessState"));
			}
			
			if (! dataJson.isNull("CreateTime")){
				planOrder.setDate(dataJson.getString("CreateTime"));
			}

			// Weight and Total are kept as the server's strings, unlike the rounded doubles above.
			if (!dataJson.isNull("Weight")) {
				planOrder.setTotalMass(dataJson.getString("Weight"));
			}

			if (!dataJson.isNull("Total")) {
				planOrder.setTotalPrice(dataJson.getString("Total"));
			}
			
			if (!dataJson.isNull("IsToDeliveryList")) {
				planOrder.setToDeliveryList(dataJson.getBoolean("IsToDeliveryList"));
			}
			
			if (!dataJson.isNull("IsHander")) {
				planOrder.setHander(dataJson.getBoolean("IsHander"));
			}
			
			// The goods list stays empty, not null, when CommodityInfos is absent; entries keep
			// server order.
			List<Goods> goodsList = new ArrayList<>();
			if (!dataJson.isNull("CommodityInfos")) {
				JSONArray goodsArray = dataJson.getJSONArray("CommodityInfos");
				for (int i = 0; i < goodsArray.length(); i++) {
					JSONObject data = goodsArray.getJSONObject(i);
					Goods goods = new Goods();
					if (!data.isNull("Commodity")) {
						if (!data.getJSONObject("Commodity").isNull("Brand")) {
							goods.setBrand(data.getJSONObject("Commodity").getString("Brand"));
						}
					}
					// The goods name comes from the flat CommodityFillName, not from the nested
					// Commodity object.
					if (!data.isNull("CommodityFillName")) {
						goods.setName(data.getString("CommodityFillName"));
					}
					if (!data.isNull("Id")) {
						goods.setId(data.getString("Id"));
					}
					if (!data.isNull("Price")) {
						BigDecimal bdPrice = new BigDecimal(data.getString("Price"));
						goods.setPrice(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					}
					
					// NewPrice is stored as the low price, rounded to 2 places like Price.
					if (!data.isNull("NewPrice")) {
						BigDecimal bdSourcePrice = new BigDecimal(data.getString("NewPrice"));
						goods.setLowPrice(bdSourcePrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					}
					
					// Count is read unconditionally, so an entry without Count throws and discards
					// the whole PlanOrder.
					goods.setCount(data.getInt("Count"));
					// An entry's Weight is its total; per-unit weight is that total divided by
					// Count to 3 places, e.g. 10.5 over 4 gives 2.625, and a Count of 0 falls back
					// to the total so the division never sees zero.
					if (!data.isNull("Weight")) {
						if (!data.isNull("Count")) {
							BigDecimal bdCount = new BigDecimal(data.getString("Count"));
							BigDecimal bdWeight = new BigDecimal(data.getString("Weight"));
							goods.setTotalWeight(bdWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
							if (bdCount.compareTo(BigDecimal.ZERO) == 0) {
								goods.setWeight(bdWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
							} else {
								goods.setWeight(bdWeight.divide(bdCount, 3, BigDecimal.ROUND_HALF_UP).doubleValue());
							}
						}
					}
					
					goodsList.add(goods);
				}
			}

			List<CirculationInfoEntity> recordList = new ArrayList<>();
			if (!dataJson.isNull("Records")) {
				JSONArray recordArray = dataJson.getJSONArray("Records");
				// The loop runs from the last record to the first, so the list reverses server
				// order: records [a, b, c] become [c, b, a].
				for (int i = recordArray.length() - 1; i > -1; i--) {
					JSONObject data = recordArray.getJSONObject(i);
					CirculationInfoEntity record = new CirculationInfoEntity();
					if (!data.isNull("CreateTime")) {
						record.setDataTime(data.getString("CreateTime"));
					}
					if (!data.isNull("Remarks")) {
						record.setOperation(data.getString("Remarks"));
					}
					recordList.add(record);
				}
			}

			// Both lists are set even when empty, so they are non-null whenever the parse
			// completes.
			planOrder.setGoodsList(goodsList);
			planOrder.setOrderRecordList(recordList);
			// Data is swapped from the raw JSONObject to the PlanOrder only after every field
			// parsed; before this line Data still holds the server object.
			msg.setData(planOrder);
		} catch (Exception e) {
		}
		return msg;
	}
}
