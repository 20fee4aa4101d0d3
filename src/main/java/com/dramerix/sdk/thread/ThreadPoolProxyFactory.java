/*
 * Lazily creates one fixed pool of three threads shared by all network and image work. A fourth
 * task queues until a thread frees up, and nothing here shuts the pool down.
 */
package com.dramerix.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享的后台线程池
 */
public class ThreadPoolProxyFactory {

    private static ExecutorService normalThreadPoolProxy;

    private ThreadPoolProxyFactory() {
    }

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = Executors.newFixedThreadPool(3);
        }
        return normalThreadPoolProxy;
    }
}
