/*
 * Turns the message data into a mixed list of order entities. The data is a JSON object whose Data
 * array holds items, and each item's ShowContent string is itself JSON text that must be parsed a
 * second time. Its numeric Type chooses which entity to build and which fixed order number to
 * stamp on it. Fields are copied only when present and not JSON null, so missing ones keep the
 * entity defaults. The built list replaces the message data even when parsing stops early.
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
import com.valtezo.view.entity.QuotePrice;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SendAndReceiveListCallback extends MsgCallBack  {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        // Created outside the try so that a failure still leaves a list to set. It is empty if the
        // data is not a JSON object, or holds the entries built before the failure.
        List<BaseEntity> dataList=new ArrayList<>();
        try {
            JSONObject jsonObj= (JSONObject) msg.getData();
            // A missing or null Data key yields an empty list rather than an error.
            if(!jsonObj.isNull("Data")){
                JSONArray array=jsonObj.getJSONArray("Data");
                for (int i=0;i<array.length();i++){
                    JSONObject item=array.getJSONObject(i);
                    // getString throws when ShowContent is absent. That ends the whole loop
                    // through the catch below, so every later item is dropped, not just this one.
                    String showContent=item.getString("ShowContent");
                    // ShowContent carries JSON as text, so it needs a second parse. Text that is
                    // not a JSON object ends the loop the same way.
                    JSONObject showJson=new JSONObject(showContent);
                    // Items with no Type are skipped, and the loop goes on to the next one.
                    if(showJson.isNull("Type")){
                        continue;
                    }
                    // Only types 1, 2, 3, 4, 5 and 7 are handled; any other value, such as 6,
                    // matches no case and the item is left out. Each handled type gets a fixed
                    // order number: type 1 gets 0, 3 gets 1, 5 gets 2, 4 gets 3, 2 gets 4 and 7
                    // gets 5. A non-numeric Type makes getInt throw and ends the loop.
                    switch (showJson.getInt("Type")){
                        case 1:
                            //采购预计划
                            PlanOrder planOrder=new PlanOrder();
                            if(!showJson.isNull("Id")){
                                planOrder.setId(showJson.getString("Id"));
                            }
                            if(!showJson.isNull("Name")){
                                planOrder.setName(showJson.getString("Name"));
                            }
                            if(!showJson.isNull("CreateTime")){
                                planOrder.setDate(showJson.getString("CreateTime"));
                            }
                            if(!showJson.isNull("State")){
                                // State is kept as text for this type, while the customer and
                                // payment cases read it as an int.
                                planOrder.setStateStr(showJson.getString("State"));
                            }
                            if(!showJson.isNull("Weight")){
                                // Weight and Total are read as strings here, whereas the lock case
                                // reads Total, and the purchase case reads both, as doubles.
                                planOrder.setTotalMass(showJson.getString("Weight"));
                            }

                            if(!showJson.isNull("ProviderName")){
                                // ProviderName fills the supplier field here, but the store house
                                // field in the purchase case.
                                planOrder.setSupplier(showJson.getString("ProviderName"));
                            }
                            if(!showJson.isNull("EmpName")){
                                planOrder.setSalesman(showJson.getString("EmpName"));
                            }
                            if(!showJson.isNull("Total")){
                                planOrder.setTotalPrice(showJson.getString("Total"));
                            }
                            if(!showJson.isNull("IsRead")){
                                // IsRead and IsHander are read as booleans. The same two flags are
                                // copied in every case except type 7.
                                planOrder.setRead(showJson.getBoolean("IsRead"));
                            }
                            if(!showJson.isNull("IsHander")){
                                planOrder.setHander(showJson.getBoolean("IsHander"));
                            }
                            // Set after the fields and regardless of them, so every type 1 entry
                            // carries 0.
                            planOrder.setOrderNum(0);
                            dataList.add(planOrder);
                            break;
                        case 2:
                            //客户审批
                            CustomerOrder customerOrder=new CustomerOrder();
                            if(!showJson.isNull("Id")){
                                customerOrder.setId(showJson.getString("Id"));
                            }
                            if(!showJson.isNull("Name")){
                                customerOrder.setName(showJson.getString("Name"));
                            }
                            if(!showJson.isNull("State")){
                                // getInt throws if State is not numeric, which ends parsing of
                                // this and all remaining items.
                                customerOrder.setApprovalState(showJson.getInt("State"));
                            }
                            if(!showJson.isNull("IsPersonal")){
                                customerOrder.setIsPersonal(showJson.getBoolean("IsPersonal"));
                            }
                            if(!showJson.isNull("CreditScore")){
                                customerOrder.setCreditScore(showJson.getInt("CreditScore"));
                            }
                            // A contact person becomes a one-element contact list. The phone
                            // defaults to an empty string when ContactPhone is missing, and a
                            // ContactPhone without a ContactUser is ignored.
                            if(!showJson.isNull("ContactUser")){
                                String name=showJson.getString("ContactUser");
                                String phone="";
                                if(!showJson.isNull("ContactPhone")){
                                    phone=showJson.getString("ContactPhone");
                                }
                                List<CustomerContact> contactList=new ArrayList<>();
                                CustomerContact con=new CustomerContact();
                                con.setContactUser(name);
                                con.setContactPhone(phone);
                                contactList.add(con);
                                customerOrder.setCustomerContacts(contactList);
                            }
                            // Follows the same pattern in a separate one-element list for the
                            // accountant contact. AccountantContactPhone alone is ignored.
                            if(!showJson.isNull("AccountantContactUser")){
                                String name=showJson.getString("AccountantContactUser");
                                String phone="";
                                if(!showJson.isNull("AccountantContactPhone")){
                                    phone=showJson.getString("AccountantContactPhone");
                                }
                                List<CustomerContact> contactList=new ArrayList<>();
                                CustomerContact con=new CustomerContact();
                                con.setContactUser(name);
                                con.setContactPhone(phone);
                                contactList.add(con);
                                customerOrder.setAccountantContacts(contactList);
                            }
                            if(!showJson.isNull("IsRead")){
                                customerOrder.setRead(showJson.getBoolean("IsRead"));
                            }
                            if(!showJson.isNull("IsHander")){
                                customerOrder.setHander(showJson.getBoolean("IsHander"));
                            }
                            // Type 2 entries carry order number 4.
                            customerOrder.setOrderNum(4);
                            dataList.add(customerOrder);
                            break;
                        case 3:
                            //销售锁价单
                            LockOrder lockOrder=new LockOrder();
                            if(!showJson.isNull("Id")){
                                lockOrder.setId(showJson.getString("Id"));
                            }
                            if(!showJson.isNull("Name")){
                                lockOrder.setName(showJson.getString("Name"));
                            }
                            if(!showJson.isNull("CreateTime")){
                                lockOrder.setDate(showJson.getString("CreateTime"));
                            }
                            if(!showJson.isNull("State")){
                                lockOrder.setStateStr(showJson.getString("State"));
                            }
                            if(!showJson.isNull("ProcessState")){
                                lockOrder.setProcessState(showJson.getString("ProcessState"));
                            }
                            if(!showJson.isNull("IsStandard")){
                                // IsStandard, IsApproval and IsPause are each copied only when
                                // present; absent ones keep the LockOrder defaults.
                                lockOrder.setStandard(showJson.getBoolean("IsStandard"));
                            }
                            if(!showJson.isNull("IsApproval")){
                                lockOrder.setApproval(showJson.getBoolean("IsApproval"));
                            }
                            if(!showJson.isNull("IsPause")){
                                lockOrder.setPause(showJson.getBoolean("IsPause"));
                            }
                            if(!showJson.isNull("EmpName")){
                                lockOrder.setSalesman(showJson.getString("EmpName"));
                            }
                            if(!showJson.isNull("Total")){
                                // Total is a double here, so a non-numeric value throws and ends
                                // parsing of the remaining items.
                                lockOrder.setTotalPrice(showJson.getDouble("Total"));
                            }
                            if(!showJson.isNull("IsRead")){
                                lockOrder.setRead(showJson.getBoolean("IsRead"));
                            }
                            if(!showJson.isNull("IsHander")){
                                lockOrder.setHander(showJson.getBoolean("IsHander"));
                            }
                            // Type 3 entries carry order number 1.
                            lockOrder.setOrderNum(1);
                            dataList.add(lockOrder);
                            break;
                        case 4:
                            //付款单
                            PaymentOrder paymentOrder=new PaymentOrder();
                            if(!showJson.isNull("Id")){
                                paymentOrder.setId(showJson.getString("Id"));
                            }
                            if(!showJson.isNull("Name")){
                                paymentOrder.setName(showJson.getString("Name"));
                            }
                            if(!showJson.isNull("CreateTime")){
                                paymentOrder.setCreateTime(showJson.getString("CreateTime"));
                            }
                            if(!showJson.isNull("State")){
                                // State is read as an int for payment entries.
                                paymentOrder.setState(showJson.getInt("State"));
                            }
                            // The remark becomes the placeholder "无" in three cases: the key is
                            // missing or JSON null, the value is empty, or the value is the
                            // literal text null. For example, "" and "null" both give the
                            // placeholder, while "ok" is kept as "ok".
                            if(!showJson.isNull("ApprovalRemark")){
                                String approvalRemark= showJson.getString("ApprovalRemark");
                                if(TextUtils.isEmpty(approvalRemark)){
                                    paymentOrder.setApprovalRemark("无");
                                }else {
                                    if(approvalRemark.equals("null")){
                                        paymentOrder.setApprovalRemark("无");
                                    }else {
                                        paymentOrder.setApprovalRemark(approvalRemark);
                                    }

                                }
                            }else {
                                paymentOrder.setApprovalRemark("无");
                            }

                            if(!showJson.isNull("ApprovalTime")){
                                paymentOrder.setApprovalTime(showJson.getString("ApprovalTime"));
                            }
                            if(!showJson.isNull("Remark")){
                                paymentOrder.setRemark(showJson.getString("Remark"));
                            }
                            if(!showJson.isNull("PaymentTime")){
                                paymentOrder.setPaymentTime(showJson.getString("PaymentTime"));
                            }
                            // The account is built only when AccountName is present. Amount is
                            // read only inside this branch, so an Amount without an account name
                            // is dropped.
                            if(!showJson.isNull("AccountName")){
                                AccountEntity account = new AccountEntity();
                                account.setName(showJson.getString("AccountName"));
                                if(!showJson.isNull("Amount")){
                                    account.setAmount(showJson.getString("Amount"));
                                }
                                paymentOrder.setAccount(account);
                            }
                            if(!showJson.isNull("Total")){
                                // Total fills the sum field as a string for payment entries.
                                paymentOrder.setSum(showJson.getString("Total"));
                            }
                            if(!showJson.isNull("ContactUser")){
                                // ContactUser is stored as the receiving account here, not as a
                                // contact list as in the customer case.
                                paymentOrder.setToAccount(showJson.getString("ContactUser"));
                            }
                            if(!showJson.isNull("PaymentStatus")){
                                paymentOrder.setPaymentStatus(showJson.getString("PaymentStatus"));
                            }
                            if(!showJson.isNull("IsRead")){
                                paymentOrder.setRead(showJson.getBoolean("IsRead"));
                            }
                            if(!showJson.isNull("IsHander")){
                                paymentOrder.setHander(showJson.getBoolean("IsHander"));
                            }
                            if(!showJson.isNull("EmpName")){
                                paymentOrder.setEmpName(showJson.getString("EmpName"));
                            }
                            // Type 4 entries carry order number 3.
                            paymentOrder.setOrderNum(3);
                            dataList.add(paymentOrder);
                            break;
                        case 5:
                            //采购订单
                            PurchaseOrder purchaseOrder=new PurchaseOrder();
                            if(!showJson.isNull("Id")){
                                purchaseOrder.setId(showJson.getString("Id"));
                            }
                            if(!showJson.isNull("Name")){
                                purchaseOrder.setName(showJson.getString("Name"));
                            }
                            if(!showJson.isNull("CreateTime")){
                                purchaseOrder.setDate(showJson.getString("CreateTime"));
                            }
                            if(!showJson.isNull("State")){
                                purchaseOrder.setStateStr(showJson.getString("State"));
                            }
                            if(!showJson.isNull("Weight")){
                                // Weight and Total are doubles for purchase entries.
                                purchaseOrder.setTotalMass(showJson.getDouble("Weight"));
                            }
                            if(!showJson.isNull("EmpName")){
                                // EmpName fills the applicant field here, where the other cases
                                // store it as the salesman or employee name.
                                purchaseOrder.setApplicant(showJson.getString("EmpName"));
                            }
                            if(!showJson.isNull("AccountName")){
                                purchaseOrder.setAccount(showJson.getString("AccountName"));
                            }
                            if(!showJson.isNull("ProviderName")){
                                // ProviderName fills the store house field for purchase entries.
                                purchaseOrder.setStoreHouse(showJson.getString("ProviderName"));
                            }
                            if(!showJson.isNull("Total")){
                                purchaseOrder.setTotalPrice(showJson.getDouble("Total"));
                            }
                            if(!showJson.isNull("PurchaseType")){
                                purchaseOrder.setOrderType(showJson.getString("PurchaseType"));
                            }
                            if(!showJson.isNull("FromId")){
                                // FromId is stored as the plan id of the purchase entry.
                                purchaseOrder.setPlanId(showJson.getString("FromId"));
                            }
                            if(!showJson.isNull("IsRead")){
                                purchaseOrder.setRead(showJson.getBoolean("IsRead"));
                            }
                            if(!showJson.isNull("IsHander")){
                                purchaseOrder.setHander(showJson.getBoolean("IsHander"));
                            }
                            // Type 5 entries carry order number 2.
                            purchaseOrder.setOrderNum(2);
                            dataList.add(purchaseOrder);
                            break;
                        case 7:
                            //报价单
                            QuotePrice quotePrice=new QuotePrice();
                            if(!showJson.isNull("Id")){
                                quotePrice.setId(showJson.getString("Id"));
                            }
                            if(!showJson.isNull("Name")){
                                quotePrice.setName(showJson.getString("Name"));
                            }
                            if(!showJson.isNull("CreateTime")){
                                quotePrice.setDate(showJson.getString("CreateTime"));
                            }

                            // The state text is fixed, not read from the payload. This case also
                            // reads no IsRead or IsHander flags, so those keep the entity
                            // defaults.
                            quotePrice.setStateStr("待审批");
                            if(!showJson.isNull("EmpName")){
                                quotePrice.setSalesman(showJson.getString("EmpName"));
                            }

                            // Type 7 entries carry order number 5.
                            quotePrice.setOrderNum(5);
                            dataList.add(quotePrice);
                            break;
                    }

                }

            }
        }catch (Exception e){

        }
        // Reached after success and after a caught failure alike, so the raw JSON is always
        // replaced by a list, possibly empty or partial.
        msg.setData(dataList);
        return msg;
    }
}
