/*
 * Turns a mixed approval-list response into typed order entities. Once MsgCallBack has produced
 * the Msg, this code reads the Value array from the Msg's JSONObject data and picks an entity
 * class for each element from its numeric Type. It copies the fields that are present through
 * setters, gives each entity a fixed order number, and replaces the Msg data with the resulting
 * List<BaseEntity>. A field that is absent or JSON null leaves its setter uncalled, so the entity
 * keeps its own default. The one exception is the payment remark, which falls back to a
 * placeholder.
 */
package com.valtezo.view.callback;

import android.text.TextUtils;

import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerContact;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.entity.PurchaseOrder;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批单列表回调解析
 */

public abstract class ApprovalListCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        // The parent does the base parsing; everything below assumes its data is a JSONObject
        // holding an optional Value array.
        Msg msg = super.parseNetworkResponse(response, id);
        // Created before the try, so a list, possibly empty or partial, is stored even when
        // parsing throws.
        List<BaseEntity> dataList = new ArrayList<>();
        try {
            // Null data makes the next isNull call throw a NullPointerException, and data of
            // another type throws a ClassCastException; both end in the catch below with an empty
            // list.
            JSONObject jsonObj = (JSONObject) msg.getData();
            // A missing or null Value yields an empty list, and the Msg stays successful.
            if(!jsonObj.isNull("Value")) {
                JSONArray array = jsonObj.getJSONArray("Value");
                // Elements are handled and added in array order, so the list keeps the server's
                // ordering across the mixed types.
                for(int i = 0; i < array.length(); i++) {
                    // getJSONObject throws when an element is not an object, which ends the loop
                    // and keeps only the elements added before it.
                    JSONObject obj = array.getJSONObject(i);
                    // An element without a Type is skipped entirely.
                    if(!obj.isNull("Type")) {
                        // org.json's getInt also accepts a number written as a string, such as
                        // "3".
                        int type = obj.getInt("Type");
                        // Types 1 to 5 select PlanOrder, CustomerOrder, LockOrder, PaymentOrder
                        // and PurchaseOrder; any other value matches no case, and the element is
                        // dropped without error.
                        switch (type) {
                            case 1:
                                PlanOrder planOrder = new PlanOrder();
                                if(!obj.isNull("Id")) {
                                    // Every field uses the same guard: isNull is true both for a
                                    // missing key and for a JSON null, so either case leaves the
                                    // setter uncalled.
                                    planOrder.setId(obj.getString("Id"));
                                }
                                if(!obj.isNull("Name")) {
                                    planOrder.setName(obj.getString("Name"));
                                }
                                if(!obj.isNull("CreateTime")) {
                                    // CreateTime is stored as the date string exactly as received,
                                    // with no parsing.
                                    planOrder.setDate(obj.getString("CreateTime"));
                                }
                                if(!obj.isNull("State")) {
                                    planOrder.setStateStr(obj.getString("State"));
                                }
                                if(!obj.isNull("Weight")) {
                                    // Plan orders keep Weight and Total as strings, whereas lock
                                    // and purchase orders read them with getDouble, so a
                                    // non-numeric value fails only for those types.
                                    planOrder.setTotalMass(obj.getString("Weight"));
                                }
                                if(!obj.isNull("ProviderName")) {
                                    planOrder.setSupplier(obj.getString("ProviderName"));
                                }
                                if(!obj.isNull("EmpName")) {
                                    planOrder.setSalesman(obj.getString("EmpName"));
                                }
                                if(!obj.isNull("Total")) {
                                    planOrder.setTotalPrice(obj.getString("Total"));
                                }
                                if(!obj.isNull("IsRead")) {
                                    planOrder.setRead(obj.getBoolean("IsRead"));
                                }
                                if(!obj.isNull("IsHander")) {
                                    planOrder.setHander(obj.getBoolean("IsHander"));
                                }
                                // Each type gets a fixed order number: plan 0, lock 1, purchase 2,
                                // payment 3, customer 4.
                                planOrder.setOrderNum(0);
                                dataList.add(planOrder);
                                break;
                            case 2:
                                CustomerOrder customerOrder = new CustomerOrder();
                                if(!obj.isNull("Id")) {
                                    customerOrder.setId(obj.getString("Id"));
                                }
                                if(!obj.isNull("Name")) {
                                    customerOrder.setName(obj.getString("Name"));
                                }
                                if(!obj.isNull("State")) {
                                    // State is read with getInt here, so a non-numeric state
                                    // throws and ends parsing through the catch; plan, lock and
                                    // purchase orders keep State as a string instead.
                                    customerOrder.setApprovalState(obj.getInt("State"));
                                }
                                if(!obj.isNull("IsPersonal")) {
                                    customerOrder.setIsPersonal(obj.getBoolean("IsPersonal"));
                                }
                                if(!obj.isNull("CreditScore")) {
                                    customerOrder.setCreditScore(obj.getInt("CreditScore"));
                                }
                                // A contact is built only when ContactUser is present. It becomes
                                // a one-element list whose phone defaults to an empty string, so
                                // ContactUser "A" with no ContactPhone gives one contact ("A",
                                // "").
                                if(!obj.isNull("ContactUser")) {
                                    String name = obj.getString("ContactUser");
                                    String phone = "";
                                    if(!obj.isNull("ContactPhone")) {
                                        phone = obj.getString("ContactPhone");
                                    }
                                    List<CustomerContact> contactList = new ArrayList<>();
                                    CustomerContact con = new CustomerContact();
                                    con.setContactUser(name);
                                    con.setContactPhone(phone);
                                    contactList.add(con);
                                    customerOrder.setCustomerContacts(contactList);
                                }
                                // The accountant contact follows the same rule and is stored as a
                                // separate one-element list.
                                if(!obj.isNull("AccountantContactUser")) {
                                    String name = obj.getString("AccountantContactUser");
                                    String phone = "";
                                    if(!obj.isNull("AccountantContactPhone")) {
                                        phone = obj.getString("AccountantContactPhone");
                                    }
                                    List<CustomerContact> contactList = new ArrayList<>();
                                    CustomerContact con = new CustomerContact();
                                    con.setContactUser(name);
                                    con.setContactPhone(phone);
                                    contactList.add(con);
                                    customerOrder.setAccountantContacts(contactList);
                                }
                                if(!obj.isNull("IsRead")) {
                                    customerOrder.setRead(obj.getBoolean("IsRead"));
                                }
                                if(!obj.isNull("IsHander")) {
                                    customerOrder.setHander(obj.getBoolean("IsHander"));
                                }
                                customerOrder.setOrderNum(4);
                                dataList.add(customerOrder);
                                break;

                            case 3:
                                LockOrder lockOrder = new LockOrder();
                                if(!obj.isNull("Id")) {
                                    lockOrder.setId(obj.getString("Id"));
                                }
                                if(!obj.isNull("Name")) {
                                    lockOrder.setName(obj.getString("Name"));
                                }
                                if(!obj.isNull("CreateTime")) {
                                    lockOrder.setDate(obj.getString("CreateTime"));
                                }
                                if(!obj.isNull("State")) {
                                    lockOrder.setStateStr(obj.getString("State"));
                                }
                                // ProcessState and the IsStandard, IsApproval and IsPause flags
                                // are read only for lock orders.
                                if(!obj.isNull("ProcessState")) {
                                    lockOrder.setProcessState(obj.getString("ProcessState"));
                                }
                                if(!obj.isNull("IsStandard")) {
                                    lockOrder.setStandard(obj.getBoolean("IsStandard"));
                                }
                                if(!obj.isNull("IsApproval")) {
                                    lockOrder.setApproval(obj.getBoolean("IsApproval"));
                                }
                                if(!obj.isNull("IsPause")) {
                                    lockOrder.setPause(obj.getBoolean("IsPause"));
                                }
                                if(!obj.isNull("EmpName")) {
                                    lockOrder.setSalesman(obj.getString("EmpName"));
                                }
                                if(!obj.isNull("Total")) {
                                    lockOrder.setTotalPrice(obj.getDouble("Total"));
                                }
                                if(!obj.isNull("IsRead")) {
                                    lockOrder.setRead(obj.getBoolean("IsRead"));
                                }
                                if(!obj.isNull("IsHander")) {
                                    lockOrder.setHander(obj.getBoolean("IsHander"));
                                }
                                lockOrder.setOrderNum(1);
                                dataList.add(lockOrder);
                                break;

                            case 4:
                                PaymentOrder paymentOrder = new PaymentOrder();
                                if(!obj.isNull("Id")) {
                                    paymentOrder.setId(obj.getString("Id"));
                                }
                                if(!obj.isNull("Name")) {
                                    paymentOrder.setName(obj.getString("Name"));
                                }
                                if(!obj.isNull("CreateTime")) {
                                    // Payment orders keep CreateTime as createTime rather than as
                                    // a date.
                                    paymentOrder.setCreateTime(obj.getString("CreateTime"));
                                }
                                if(!obj.isNull("State")) {
                                    paymentOrder.setState(obj.getInt("State"));
                                }
                                // The remark ends up as "无" when it is missing, JSON null, empty,
                                // or the literal text "null"; any other text is kept, so "ok"
                                // stays "ok" while "null" becomes "无".
                                if(!obj.isNull("ApprovalRemark")) {
                                    String approvalRemark = obj.getString("ApprovalRemark");
                                    if(TextUtils.isEmpty(approvalRemark)) {
                                        paymentOrder.setApprovalRemark("无");
                                    } else if(approvalRemark.equals("null")) {
                                        paymentOrder.setApprovalRemark("无");
                                    } else {
                                        paymentOrder.setApprovalRemark(approvalRemark);
                                    }
                                } else {
                                    paymentOrder.setApprovalRemark("无");
                                }
                                if(!obj.isNull("ApprovalTime")) {
                                    paymentOrder.setApprovalTime(obj.getString("ApprovalTime"));
                                }
                                if(!obj.isNull("Remark")) {
                                    paymentOrder.setRemark(obj.getString("Remark"));
                                }
                                if(!obj.isNull("PaymentTime")) {
                                    paymentOrder.setPaymentTime(obj.getString("PaymentTime"));
                                }
                                // An account object is attached only when AccountName is present,
                                // and Amount is read only in that case, so an Amount without a
                                // name is ignored.
                                if(!obj.isNull("AccountName")) {
                                    AccountEntity account = new AccountEntity();
                                    account.setName(obj.getString("AccountName"));
                                    if(!obj.isNull("Amount")) {
                                        account.setAmount(obj.getString("Amount"));
                                    }
                                    paymentOrder.setAccount(account);
                                }
                                if(!obj.isNull("Total")) {
                                    // Total becomes the payment sum and is kept as a string.
                                    paymentOrder.setSum(obj.getString("Total"));
                                }
                                if(!obj.isNull("ContactUser")) {
                                    // The contact user is stored as the payment's toAccount value.
                                    paymentOrder.setToAccount(obj.getString("ContactUser"));
                                }
                                if(!obj.isNull("PaymentStatus")) {
                                    paymentOrder.setPaymentStatus(obj.getString("PaymentStatus"));
                                }
                                if(!obj.isNull("IsRead")) {
                                    paymentOrder.setRead(obj.getBoolean("IsRead"));
                                }
                                if(!obj.isNull("IsHander")) {
                                    paymentOrder.setHander(obj.getBoolean("IsHander"));
                                }
                                if(!obj.isNull("EmpName")) {
                                    paymentOrder.setEmpName(obj.getString("EmpName"));
                                }
                                paymentOrder.setOrderNum(3);
                                dataList.add(paymentOrder);
                                break;

                            case 5:
                                PurchaseOrder purchaseOrder = new PurchaseOrder();
                                if(!obj.isNull("Id")) {
                                    purchaseOrder.setId(obj.getString("Id"));
                                }
                                if(!obj.isNull("Name")) {
                                    purchaseOrder.setName(obj.getString("Name"));
                                }
                                if(!obj.isNull("CreateTime")) {
                                    purchaseOrder.setDate(obj.getString("CreateTime"));
                                }
                                if(!obj.isNull("State")) {
                                    purchaseOrder.setStateStr(obj.getString("State"));
                                }
                                if(!obj.isNull("Weight")) {
                                    // Weight and Total use getDouble, which throws on a
                                    // non-numeric value and so ends the whole parse through the
                                    // catch.
                                    purchaseOrder.setTotalMass(obj.getDouble("Weight"));
                                }
                                if(!obj.isNull("EmpName")) {
                                    // Shared keys map to purchase-specific setters: EmpName to
                                    // applicant, AccountName to account, ProviderName to
                                    // storeHouse and FromId to planId.
                                    purchaseOrder.setApplicant(obj.getString("EmpName"));
                                }
                                if(!obj.isNull("AccountName")) {
                                    purchaseOrder.setAccount(obj.getString("AccountName"));
                                }
                                if(!obj.isNull("ProviderName")) {
                                    purchaseOrder.setStoreHouse(obj.getString("ProviderName"));
                                }
                                if(!obj.isNull("Total")) {
                                    purchaseOrder.setTotalPrice(obj.getDouble("Total"));
                                }
                                if(!obj.isNull("PurchaseType")) {
                                    purchaseOrder.setOrderType(obj.getString("PurchaseType"));
                                }
                                if(!obj.isNull("FromId")) {
                                    purchaseOrder.setPlanId(obj.getString("FromId"));
                                }
                                if(!obj.isNull("IsRead")) {
                                    purchaseOrder.setRead(obj.getBoolean("IsRead"));
                                }
                                if(!obj.isNull("IsHander")) {
                                    purchaseOrder.setHander(obj.getBoolean("IsHander"));
                                }
                                purchaseOrder.setOrderNum(2);
                                dataList.add(purchaseOrder);
                                break;

                        }
                    }

                }
            }
        } catch (Exception e) {
            // A payload that fails to parse is reported as failed, as a failed request is.
            if (msg.getData() != null) {
                // When the data was null, the success flag and message are left as MsgCallBack set
                // them; otherwise the failure and the exception text are recorded.
                msg.setSuccess(false);
                msg.setMsg(e.toString());
            }
        }
        // The data is replaced by the list in every outcome, so callers always receive a
        // List<BaseEntity>. After a failure it holds the elements added before it; if the third
        // element throws, the first two remain.
        msg.setData(dataList);
        return msg;
    }
}
