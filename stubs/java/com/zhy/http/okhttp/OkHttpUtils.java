// Stand-in for OkHttpUtils of the okhttputils library (com.zhy.http.okhttp), which no registry
// serves. Written from the app's calls; requests go out through okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Requests started by execute(Callback) whose onResponse/onError has not yet run on the main
     * thread. Tests wait for 0 before they idle the main looper for the last time.
     */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /** The shared client, made on first use (okhttp's defaults: 10 s connect/read/write). */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Counts a request as started. */
    static void started() {
        IN_FLIGHT.incrementAndGet();
    }

    /** Runs the delivery on the main thread, and only then counts the request as done. */
    static void deliver(final Runnable delivery) {
        synchronized (OkHttpUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    delivery.run();
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            }
        });
    }
}
