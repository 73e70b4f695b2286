// Stand-in for com.zhy.http.okhttp.callback.Callback of the okhttputils library: the three
// methods the app's callbacks override.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on a background thread; a throw here ends in onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread. */
    public abstract void onResponse(T response, int id);

    /** Runs on the main thread, for a transport failure, a non-2xx status or a parse throw. */
    public abstract void onError(Call call, Exception e, int id);
}
