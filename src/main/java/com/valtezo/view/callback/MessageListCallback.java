/*
 * Turns the parent MsgCallBack result into a list of News items built from the Data array, one per
 * element. Each item gets an id, a title, content and a shortened creation time, and starts
 * unselected. The list replaces the message data only when parsing completes; after an exception
 * the data stays as the parent left it.
 */
package com.valtezo.view.callback;

import android.text.TextUtils;

import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.entity.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */
public abstract class MessageListCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        try {
            JSONObject dataJson = (JSONObject) msg.getData();
            List<News> dataList = new ArrayList<>();
            if (!dataJson.isNull("Data")) {
                JSONArray array = dataJson.getJSONArray("Data");
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject messageJson = array.getJSONObject(i);
                    News item = new News();
                    if (!messageJson.isNull("Id"))
                        item.setId(messageJson.getString("Id"));
                    if (!messageJson.isNull("CreateTime")) {
                        String time = messageJson.getString("CreateTime");
                        if (!TextUtils.isEmpty(time)) {
                            try {
                                // Reparses "yyyy-MM-dd HH:mm:ss" and drops the seconds. If the
                                // text does not match, the catch keeps the original string; an
                                // empty string is stored as it is.
                                SimpleDateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat formatTarget = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                time = formatTarget.format(formatSource.parse(time));
                            } catch (Exception e) {
                            }
                        }
                        item.setNewsDate(time);
                    }

                    if (!messageJson.isNull("PhoneTitle"))
                        item.setNewsTitle(messageJson.getString("PhoneTitle"));
                    if (!messageJson.isNull("PhoneContent"))
                        item.setNewsContent(messageJson.getString("PhoneContent"));

                    // Set explicitly so that a fresh list starts with no item selected.
                    item.setSelect(false);
                    dataList.add(item);
                }
            }
            msg.setData(dataList);
        } catch (Exception e) {
        }
        return msg;
    }
}
