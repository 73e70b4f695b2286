/*
 * Pulls the update fields from the Android object in the response data into a five-string array,
 * and stores that array as the Msg data.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: 升级信息
 */
public abstract class GetUpdateInfoCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        // Slots are fixed by position: 0 note, 1 updating, 2 url, 3 title, 4 code; a key that is
        // missing or null leaves its slot as the empty string.
        String[] resultData = {"", "", "", "", ""};
        // Failures are swallowed, so a malformed or absent payload still yields the array, filled
        // only up to the point of failure.
        try {
            JSONObject resultJson = (JSONObject) msg.getData();
            if (!resultJson.isNull("Android")) {
                JSONObject json = resultJson.getJSONObject("Android");
                if (!json.isNull("note")) {
                    resultData[0] = json.getString("note");
                }
                if (!json.isNull("updating")) {
                    resultData[1] = json.getString("updating");
                }
                if (!json.isNull("url")) {
                    resultData[2] = json.getString("url");
                }
                if (!json.isNull("title")) {
                    resultData[3] = json.getString("title");
                }
                if (!json.isNull("code")) {
                    resultData[4] = json.getString("code");
                }
            }

        } catch (Exception e) {

        }
        msg.setData(resultData);
        return msg;
    }
}
