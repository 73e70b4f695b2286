/*
 * Converts a client-list response into CustomerOrder entities, each carrying its list of
 * AccountEntity records. MsgCallBack produces the Msg first. This code expects the Msg data to be
 * a JSONArray of client objects, builds every client, and replaces the Msg data with the finished
 * list only after all of them have parsed.
 */
package com.valtezo.view.callback;

import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerOrder;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取客户列表回调过滤类
 */
public abstract class ClientListCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        try {
            // Null data makes length() throw a NullPointerException, and the catch then leaves the
            // Msg unchanged because its data is null.
            JSONArray dataJson = (JSONArray) msg.getData();
            int size = dataJson.length();
            List<BaseEntity> clientList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject clientJson = dataJson.getJSONObject(i);
                CustomerOrder client = new CustomerOrder();
                if (!clientJson.isNull("Id")) {
                    client.setId(clientJson.getString("Id"));
                }
                if (!clientJson.isNull("Name")) {
                    client.setName(clientJson.getString("Name"));
                }
                // Every client gets an accounts list, which is empty rather than null when
                // Accounts is missing or null.
                List<AccountEntity> accountList = new ArrayList<>();
                if (!clientJson.isNull("Accounts")) {
                    JSONArray accountArray = clientJson.getJSONArray("Accounts");
                    int accountArraySize = accountArray.length();
                    // Accounts keep the server's order; a missing Id, Name or IsCash leaves that
                    // setter uncalled.
                    for(int j = 0 ; j < accountArraySize ; j++) {
                        JSONObject accountJson = accountArray.getJSONObject(j);
                        AccountEntity account = new AccountEntity();
                        if(!accountJson.isNull("Id")) {
                            account.setId(accountJson.getString("Id"));
                        }
                        if(!accountJson.isNull("Name")) {
                            account.setName(accountJson.getString("Name"));
                        }
                        if(!accountJson.isNull("IsCash")) {
                            account.setIsCash(accountJson.getBoolean("IsCash"));
                        }
                       accountList.add(account);
                    }
                }
                client.setAccounts(accountList);
                clientList.add(client);
            }
            // Set only after every client has parsed. On any failure no partial list is stored and
            // a payload that fails to parse is reported as failed, as a failed request is.
            msg.setData(clientList);
        } catch (Exception e) {
            // After a failure the data still holds the original JSONArray, because setData was
            // never reached.
            if (msg.getData() != null) {
                msg.setSuccess(false);
                msg.setMsg(e.toString());
            }
        }
        return msg;
    }
}
