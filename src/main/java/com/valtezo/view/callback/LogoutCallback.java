/*
 * Parses a logout response body into a Msg carrying only success and the message text; State "1"
 * means success.
 */
package com.valtezo.view.callback;

import android.text.TextUtils;

import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class LogoutCallback extends Callback<Msg> {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws IOException {
        Msg msg = new Msg();
        try {
            String result = response.body().string();
            // An empty body or any parse error returns the default Msg unchanged; the one-shot
            // body string is read only here.
            if (!TextUtils.isEmpty(result)) {
                JSONObject rootObject = new JSONObject(result);
                msg.setSuccess(rootObject.getString("State").equals("1"));
                msg.setMsg(rootObject.getString("Msg"));
            }
        } catch (Exception e) {
        }
        return msg;
    }

}
