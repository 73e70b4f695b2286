/*
 * Converts the lock-order detail JSON from the parent MsgCallBack result into one LockOrder. It
 * fills scalar fields, a goods list from DepotCommodityRecords, downstream orders from Orders and
 * flow records from Records. Every field is optional: a setter runs only when its key is present
 * and non-null, and for nested objects the outer object must be present too. The LockOrder
 * replaces the message data only after all parsing succeeds. Any exception, such as a non-numeric
 * amount, leaves the data as the parent left it, so callers may not receive a LockOrder.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.entity.PlanOrder;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 锁价单的详情
 */
public abstract class LockOrderDetailCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        try {
            // Nothing is set on msg until the end, so a failure in any later step discards the
            // whole partial LockOrder.
            JSONObject dataJson = (JSONObject) msg.getData();
            //先将所有的element都解析出来，集中封装数据
            LockOrder lockOrder = new LockOrder();
            if (!dataJson.isNull("Id")) lockOrder.setId(dataJson.getString("Id"));//Id
            if (!dataJson.isNull("State"))
                lockOrder.setStateStr(dataJson.getString("State"));
            //订单的状态
            if (!dataJson.isNull("ProcessState"))
                lockOrder.setProcessState(dataJson.getString("ProcessState"));

            // Nested objects need both checks: the outer isNull guards getJSONObject, and the
            // inner isNull skips a missing or null inner value.
            if (!dataJson.isNull("Customer")
                    && !dataJson.getJSONObject("Customer").isNull("Name"))
                lockOrder.setName(dataJson.getJSONObject("Customer").getString("Name"));//客户名
            if (!dataJson.isNull("Customer")
                    && !dataJson.getJSONObject("Customer").isNull("Id"))
                lockOrder.setCustomerId(dataJson.getJSONObject("Customer").getString("Id"));//客户ID
            if (!dataJson.isNull("Creater")
                    && !dataJson.getJSONObject("Creater").isNull("LoginName"))
                lockOrder.setCreaterName(dataJson.getJSONObject("Creater").getString("LoginName"));//创建者

            if (!dataJson.isNull("Total")) {//加权单价
                // The string form is parsed through BigDecimal and rounded half-up to two places
                // before conversion to double, so "12.345" becomes 12.35; a non-numeric value
                // throws and aborts the whole parse.
                BigDecimal Total = new BigDecimal(dataJson.getString("Total"));
                lockOrder.setTotalPrice(Total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
            if (!dataJson.isNull("Account")
                    && !dataJson.getJSONObject("Account").isNull("Name"))
                lockOrder.setAccount(dataJson.getJSONObject("Account").getString("Name"));//账户名
            if (!dataJson.isNull("Account")
                    && !dataJson.getJSONObject("Account").isNull("Id"))
                lockOrder.setAccountId(dataJson.getJSONObject("Account").getString("Id"));//账户Id
            // IsCash is read with getBoolean, so it must be a boolean or a true/false string, or
            // parsing stops here.
            if (!dataJson.isNull("Account")
                    && !dataJson.getJSONObject("Account").isNull("IsCash"))
                lockOrder.setCash(dataJson.getJSONObject("Account").getBoolean("IsCash"));//账户是否现款
            if (!dataJson.isNull("Creater")
                    && !dataJson.getJSONObject("Creater").isNull("Name"))
                lockOrder.setSalesman(dataJson.getJSONObject("Creater").getString("Name"));//业务员
            if (!dataJson.isNull("Provider")
                    && !dataJson.getJSONObject("Provider").isNull("Name"))
                lockOrder.setSupplier(dataJson.getJSONObject("Provider").getString("Name"));//供应商名
            if (!dataJson.isNull("Provider")
                    && !dataJson.getJSONObject("Provider").isNull("ProviderType"))
                lockOrder.setSupplierType(dataJson.getJSONObject("Provider").getString("ProviderType"));//供应商类型
            if (!dataJson.isNull("Provider")
                    && !dataJson.getJSONObject("Provider").isNull("Id"))
                lockOrder.setSupplierId(dataJson.getJSONObject("Provider").getString("Id"));//供应商ID
            if (!dataJson.isNull("Provider")
                    && !dataJson.getJSONObject("Provider").isNull("FullPaymentDiscount"))
                lockOrder.setFullPaymentDiscount(dataJson.getJSONObject("Provider").getDouble("FullPaymentDiscount"));//全款优惠
            if (!dataJson.isNull("Provider")
                    && !dataJson.getJSONObject("Provider").isNull("NonstandardDiscount"))
                lockOrder.setNonstandardDiscount(dataJson.getJSONObject("Provider").getDouble("NonstandardDiscount"));//非标优惠
            if (!dataJson.isNull("IsStandard")) lockOrder.setStandard(dataJson.getBoolean("IsStandard"));//是不是标准化
            if (!dataJson.isNull("IsApproval")) lockOrder.setApproval(dataJson.getBoolean("IsApproval"));//是不是审批
            if (!dataJson.isNull("IsPause")) lockOrder.setPause(dataJson.getBoolean("IsPause"));//是不是暂停(还没转单)
            if (!dataJson.isNull("IsGoodsLock")) lockOrder.setGoodsLock(dataJson.getBoolean("IsGoodsLock"));//是不是货已锁定
            if (!dataJson.isNull("OrderType")) lockOrder.setOrderType(dataJson.getString("OrderType"));//锁价单类型
            if (!dataJson.isNull("UnitDiscount")) {//吨优惠（UnitDiscount）
                // Rounded like Total, then appended to an empty string, so the stored text is the
                // double's form: "5" becomes "5.0" and "3.456" becomes "3.46". UnitDiscount feeds
                // setUnitPriceDiscount, while ApplyDiscount below feeds setUnitTonDiscount.
                BigDecimal UnitDiscount = new BigDecimal(dataJson.getString("UnitDiscount") );
                lockOrder.setUnitPriceDiscount(UnitDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
            }
            if (!dataJson.isNull("ApplyDiscount")) {//单价优惠（ApplyDiscount）
                BigDecimal ApplyDiscount = new BigDecimal(dataJson.getString("ApplyDiscount"));
                lockOrder.setUnitTonDiscount(ApplyDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
            }

            if (!dataJson.isNull("Remarks")) lockOrder.setRemarks(dataJson.getString("Remarks"));//备注
            if (!dataJson.isNull("ProcessState"))
                lockOrder.setProcessState(dataJson.getString("ProcessState"));//流程状态

            if (!dataJson.isNull("CreateTime")) lockOrder.setDate(dataJson.getString("CreateTime"));//创建时间
            // Refund, FloatingSurplus and Surplus are taken with getDouble as sent, without the
            // rounding applied to Total.
            if (!dataJson.isNull("Refund")) lockOrder.setRefund(dataJson.getDouble("Refund"));//锁价单已退金额
            if (!dataJson.isNull("FloatingSurplus")) lockOrder.setFloatingSurplus(dataJson.getDouble("FloatingSurplus"));//浮动保值后的剩余金额
            if (!dataJson.isNull("Surplus")) lockOrder.setSurplus(dataJson.getDouble("Surplus"));//锁价单剩余金额
            List<Goods> goodsList = new ArrayList<>();//商品信息（我们拿DepotCommodityRecords中的信息）
            if (!dataJson.isNull("DepotCommodityRecords")) {
                JSONArray goodsArray = dataJson.getJSONArray("DepotCommodityRecords");
                for (int i = 0; i < goodsArray.length(); i++) {
                    // Each record yields one Goods even when all its fields are missing, so
                    // goodsList has one entry per array element.
                    JSONObject data = goodsArray.getJSONObject(i);
                    Goods goods = new Goods();
                    if (!data.isNull("Commodity")
                            && !data.getJSONObject("Commodity").isNull("Id"))
                        goods.setId(data.getJSONObject("Commodity").getString("Id"));//materialCode
                    if (!data.isNull("Commodity")
                            && !data.getJSONObject("Commodity").isNull("Name"))
                        goods.setName(data.getJSONObject("Commodity").getString("Name"));
                    if (!data.isNull("Commodity")
                            && !data.getJSONObject("Commodity").isNull("Brand"))
                        goods.setBrand(data.getJSONObject("Commodity").getString("Brand"));
                    if (!data.isNull("Commodity")
                            && !data.getJSONObject("Commodity").isNull("Standard"))
                        goods.setStandard(data.getJSONObject("Commodity").getString("Standard"));
                    if (!data.isNull("Commodity")
                            && !data.getJSONObject("Commodity").isNull("Format"))
                        goods.setFormat(data.getJSONObject("Commodity").getString("Format"));
                    if (!data.isNull("Commodity")
                            && !data.getJSONObject("Commodity").isNull("Weight"))
                        goods.setWeight(data.getJSONObject("Commodity").getDouble("Weight"));
                    if (!data.isNull("Price")) {//加权单价
                        // The same two-place, half-up value is stored as both the price and the
                        // low price.
                        BigDecimal bdPrice = new BigDecimal(data.getString("Price"));
                        goods.setPrice(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                        goods.setLowPrice(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    }

                    if (!data.isNull("Amount")) {
                         // The quantity keeps three places, half-up: "1.23456" becomes 1.235.
                         BigDecimal bdAmount = new BigDecimal(data.getString("Amount"));
                        goods.setTotalCount(bdAmount.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                    goodsList.add(goods);
                }
            }
            List<PlanOrder> planOrderList = new ArrayList<>();//下游订单(从 Orders)
            if (!dataJson.isNull("Orders")) {
                JSONArray orderArray = dataJson.getJSONArray("Orders");
                for (int i = 0; i < orderArray.length(); i++) {
                    JSONObject data = orderArray.getJSONObject(i);
                    PlanOrder planOrder = new PlanOrder();
                    // Downstream order values are stored as strings exactly as sent, with no
                    // rounding.
                    if (!data.isNull("Id")) planOrder.setId(data.getString("Id"));
                    if (!data.isNull("CreateTime")) planOrder.setDate(data.getString("CreateTime"));
                    if (!data.isNull("Weight")) planOrder.setTotalMass(data.getString("Weight"));
                    if (!data.isNull("Total")) planOrder.setTotalPrice(data.getString("Total"));
                    if (!data.isNull("State")) planOrder.setStateStr(data.getString("State"));

                    planOrderList.add(planOrder);
                }
            }
            List<CirculationInfoEntity> recordList = new ArrayList<>();//流程信息的封装
            if (!dataJson.isNull("Records")) {
                JSONArray recordArray = dataJson.getJSONArray("Records");
                //倒序取出流程记录
                for (int i = recordArray.length() - 1; i > -1; i--) {
                    JSONObject data = recordArray.getJSONObject(i);
                    CirculationInfoEntity record = new CirculationInfoEntity();
                    if (!data.isNull("CreateTime")) record.setDataTime(data.getString("CreateTime"));
                    if (!data.isNull("Remarks")) record.setOperation(data.getString("Remarks"));

                    recordList.add(record);
                }
            }
            // The three lists are attached even when they are empty.
            lockOrder.setGoodsList(goodsList);
            lockOrder.setPlanOrderList(planOrderList);
            lockOrder.setOrderRecordList(recordList);
            msg.setData(lockOrder);
        } catch (Exception e) {
        }
        return msg;
    }
}
