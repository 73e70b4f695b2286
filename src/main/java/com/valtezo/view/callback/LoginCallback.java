/*
 * Parses a login response body directly rather than through MsgCallBack. State "1" marks success,
 * Msg carries the server text, and on success the data becomes a two-element array holding the
 * token and then the login name.
 */
package com.valtezo.view.callback;

import android.text.TextUtils;

import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class LoginCallback extends Callback<Msg> {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws IOException {
        Msg msg = new Msg();
        try {
            String result = response.body().string();
            if (!TextUtils.isEmpty(result)) {
                JSONObject rootObject = new JSONObject(result);
                // Success is set before Data is read, so a missing Token or LoginName leaves
                // success true with no data, because the exception is swallowed.
                msg.setSuccess(rootObject.getString("State").equals("1"));
                msg.setMsg(rootObject.getString("Msg"));
                if (msg.getSuccess()) {//登录成功
                    JSONObject dataJson = rootObject.getJSONObject("Data");
                    String token = dataJson.getString("Token");//第1个参数token
                    String username = dataJson.getString("LoginName");//第2个参数用户名
                    String[] resultData = new String[]{token, username};
                    msg.setData(resultData);
                }
            }
        } catch (Exception e) {
        }
        return msg;
    }
}
