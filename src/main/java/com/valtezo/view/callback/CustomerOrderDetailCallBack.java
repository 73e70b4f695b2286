/*
 * Turns the customer detail object in a MsgCallBack response into a CustomerOrder and puts that
 * entity back as the Msg data. The base class parses the response first and must leave a
 * JSONObject in data for the cast to succeed. Each field is copied only when its key is present
 * and not JSON null, so absent keys leave the entity's defaults. Nested objects become District
 * and Employee, and three arrays become lists of CustomerContact and AccountEntity. Parse errors
 * are not caught here and propagate to the caller of parseNetworkResponse.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerContact;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.District;
import com.valtezo.view.entity.Employee;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 客户详情
 */
public abstract class CustomerOrderDetailCallBack extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        // A cast, not a reparse, so the base class must already have produced a JSONObject here.
        JSONObject dataJson = (JSONObject) msg.getData();
        // The CustomerOrder is created before any key is checked, so even a payload with none of
        // the known keys yields a non-null entity.
        CustomerOrder item = new CustomerOrder();
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the setter and keeps the default.
        if(!dataJson.isNull("Id")){
            item.setId(dataJson.getString("Id"));
        }
        if(!dataJson.isNull("ShortName")){
            item.setShortName(dataJson.getString("ShortName"));
        }
        if(!dataJson.isNull("Name")){
            item.setName(dataJson.getString("Name"));
        }
        // Only this one district level is mapped; from its Parent object just the Name is kept, as
        // parentName, and any Children are ignored.
        if(!dataJson.isNull("District")){
            JSONObject object = dataJson.getJSONObject("District");
            District district = new District();
            if(!object.isNull("Name")){
                district.setName(object.getString("Name"));
            }
            if(!object.isNull("FillName")){
                district.setFillName(object.getString("FillName"));
            }
            // getInt throws a JSONException when Lv holds a value that cannot be read as a number,
            // which aborts the whole parse.
            if(!object.isNull("Lv")){
                district.setLv(object.getInt("Lv"));
            }
            if(!object.isNull("ParentId")){
                district.setParentId(object.getString("ParentId"));
            }
            if(!object.isNull("Id")){
                district.setId(object.getString("Id"));
            }
            if(!object.isNull("Parent")){
                JSONObject json = object.getJSONObject("Parent");
                if(!json.isNull("Name")){
                    district.setParentName(json.getString("Name"));
                }
            }
            // The District is attached whenever the District key is non-null, even if none of its
            // inner keys were present.
            item.setDistrict(district);
        }
        if(!dataJson.isNull("Address")){
            item.setAddress(dataJson.getString("Address"));
        }

        if(!dataJson.isNull("ApprovalState")){
            item.setApprovalState(dataJson.getInt("ApprovalState"));
        }
        if(!dataJson.isNull("Record")){
            item.setRecord(dataJson.getString("Record"));
        }
        if(!dataJson.isNull("IsPersonal")){
            // getBoolean accepts a JSON boolean or the strings true and false, and throws for
            // anything else.
            item.setIsPersonal(dataJson.getBoolean("IsPersonal"));
        }
        if(!dataJson.isNull("IDCode")){
            item.setIDCode(dataJson.getString("IDCode"));
        }
        if(!dataJson.isNull("CreditID")){
            item.setCreditID(dataJson.getString("CreditID"));
        }
        if(!dataJson.isNull("CreditScore")){
            item.setCreditScore(dataJson.getInt("CreditScore"));
        }
        if(!dataJson.isNull("Remarks")){
            item.setRemarks(dataJson.getString("Remarks"));
        }
        // Only Name and Id of the client manager are copied; any other fields of that object are
        // dropped.
        if(!dataJson.isNull("ClientManager")){
            Employee employee = new Employee();
            JSONObject clientManager = dataJson.getJSONObject("ClientManager");
            if(!clientManager.isNull("Name")){
                employee.setName(clientManager.getString("Name"));
            }
            if(!clientManager.isNull("Id")){
                employee.setId(clientManager.getString("Id"));
            }
            item.setClientManager(employee);
        }
        // This pass sets the contact list. Id goes to setId and CustomerId to setCustomerId.
        // An empty array gives an empty list, not an unset field.
        if(!dataJson.isNull("CustomerContacts")){
            List<CustomerContact> customerContacts = new ArrayList<>();
            JSONArray customers = dataJson.getJSONArray("CustomerContacts");
            if(customers!=null&&customers.length()>0){
                for(int i=0;i<customers.length();i++){
                    // getJSONObject throws if an element is not an object, so one malformed
                    // contact fails the whole response instead of being skipped.
                    JSONObject childObject = customers.getJSONObject(i);
                    CustomerContact customer = new CustomerContact();
                    if(!childObject.isNull("ContactUser")){
                        customer.setContactUser(childObject.getString("ContactUser"));
                    }
                    if(!childObject.isNull("CustomerId")){
                        customer.setCustomerId(childObject.getString("CustomerId"));
                    }
                    if(!childObject.isNull("ContactPhone")){
                        customer.setContactPhone(childObject.getString("ContactPhone"));
                    }
                    if(!childObject.isNull("Id")){
                        customer.setId(childObject.getString("Id"));
                    }
                    if(!childObject.isNull("ContactPosition")){
                        customer.setContactPosition(childObject.getString("ContactPosition"));
                    }
                    if(!childObject.isNull("Remark")){
                        customer.setRemark(childObject.getString("Remark"));
                    }
                    customerContacts.add(customer);
                }
            }
            item.setCustomerContacts(customerContacts);
        }

        // Same mapping as the customer contacts pass.
        if(!dataJson.isNull("AccountantContacts")){
            List<CustomerContact> accountantContacts = new ArrayList<>();
            JSONArray contacts = dataJson.getJSONArray("AccountantContacts");
            if(contacts!=null&&contacts.length()>0){
                for(int i=0;i<contacts.length();i++){
                    JSONObject childObject = contacts.getJSONObject(i);
                    CustomerContact customer = new CustomerContact();
                    if(!childObject.isNull("ContactUser")){
                        customer.setContactUser(childObject.getString("ContactUser"));
                    }
                    if(!childObject.isNull("CustomerId")){
                        customer.setCustomerId(childObject.getString("CustomerId"));
                    }
                    if(!childObject.isNull("ContactPhone")){
                        customer.setContactPhone(childObject.getString("ContactPhone"));
                    }
                    if(!childObject.isNull("Id")){
                        customer.setId(childObject.getString("Id"));
                    }
                    if(!childObject.isNull("ContactPosition")){
                        customer.setContactPosition(childObject.getString("ContactPosition"));
                    }
                    if(!childObject.isNull("Remark")){
                        customer.setRemark(childObject.getString("Remark"));
                    }
                    accountantContacts.add(customer);
                }
            }
            item.setAccountantContacts(accountantContacts);
        }

        // As with the contacts, an empty Accounts array yields an empty list, while a missing or
        // null key leaves the accounts field unset.
        if(!dataJson.isNull("Accounts")){
            List<AccountEntity> accountList = new ArrayList<>();
            JSONArray accounts = dataJson.getJSONArray("Accounts");
            if(accounts!=null&&accounts.length()>0){
                for(int i=0;i<accounts.length();i++){
                    JSONObject childObject = accounts.getJSONObject(i);
                    AccountEntity entity = new AccountEntity();
                    if(!childObject.isNull("Name")){
                        entity.setName(childObject.getString("Name"));
                    }
                    if(!childObject.isNull("CustomerId")){
                        entity.setCustomerId(childObject.getString("CustomerId"));
                    }
                    if(!childObject.isNull("Amount")){
                        entity.setAmount(childObject.getString("Amount"));
                    }
                    if(!childObject.isNull("IsCash")){
                        entity.setIsCash(childObject.getBoolean("IsCash"));
                    }
                    if(!childObject.isNull("BankName")){
                        entity.setBankName(childObject.getString("BankName"));
                    }
                    if(!childObject.isNull("BankNumber")){
                        entity.setBankNumber(childObject.getString("BankNumber"));
                    }
                    if(!childObject.isNull("Remark")){
                        entity.setRemark(childObject.getString("Remark"));
                    }
                    if(!childObject.isNull("Id")){
                        entity.setId(childObject.getString("Id"));
                    }
                    accountList.add(entity);
                }
            }
            item.setAccounts(accountList);
        }
        // Replaces the raw JSON with the built CustomerOrder, so the callback receives the entity
        // rather than the JSONObject.
        msg.setData(item);
        return msg;
    }
}
