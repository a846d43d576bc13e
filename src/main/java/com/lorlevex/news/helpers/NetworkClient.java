/*
 * Lazily creates one shared OkHttpClient per process behind a double-checked singleton; callers
 * take it from getInstance().getClient().
 */
package com.lorlevex.news.helpers;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetworkClient {
    private OkHttpClient client;

    /**
     * volatile lets other threads see a fully built instance after the unsynchronized first check.
     */
    private static volatile NetworkClient instance;

    private NetworkClient() {
        // Async calls run on at most three pool threads, and a read may wait 500 seconds.
        client = new OkHttpClient().newBuilder()
                .dispatcher(new Dispatcher(Executors.newFixedThreadPool(3)))
                .readTimeout(500000, TimeUnit.MILLISECONDS)
                .build();
    }

    public static NetworkClient getInstance() {
        if(instance == null) {
            synchronized (NetworkClient.class) {
                if(instance == null) {
                    instance = new NetworkClient();
                }
            }
        }

        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
