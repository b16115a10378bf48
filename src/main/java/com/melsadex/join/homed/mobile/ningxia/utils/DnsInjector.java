/*
 * Pins hostnames to fixed addresses by writing them into the platform's InetAddress address cache
 * through reflection, so later lookups of those names return the given addresses. The constructor
 * finds the cache and its put method, then starts a background thread. That thread rewrites every
 * hostsMap entry into the cache every updateDelay milliseconds. addHost and removeHost edit the
 * map under its own lock, updateCache wakes the thread for an immediate rewrite, and stop ends it.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 提供一种注入dns的方法
 *
 */
public class DnsInjector {

    /**
     * LinkedHashMap keeps insertion order, so entries are written to the cache in the order they
     * were added.
     */
    protected Map<String, InetAddress[]> hostsMap = new LinkedHashMap<>();
    protected int ifid;
    protected Object cache;
    protected Method cachePut;
    /**
     * Milliseconds the thread waits between rewrites, read again at every wait.
     */
    protected int updateDelay = 1000;
    protected boolean stop = false;

    /**
     * 清除指点域名的dns
     *
     * @param hostname
     */
    public void removeHost(String hostname) {
        synchronized (hostsMap) {
            hostsMap.remove(hostname);
        }
    }

    /**
     * 添加dns解析
     *
     * @param hostname 域名
     * @param ip       ip地址
     *
     * @return this 可以链式写法
     */
    public DnsInjector addHost(final String hostname, final String... ip) {
        // Each ip string is resolved with InetAddress.getByName. If any of them fails, nothing is
        // put and an earlier mapping for the hostname stays. A repeated hostname replaces its old
        // addresses.
        synchronized (hostsMap) {
            try {
                InetAddress[] addrs = new InetAddress[ip.length];
                for (int i = 0; i < addrs.length; i++) {
                    addrs[i] = InetAddress.getByName(ip[i]);
                }

                hostsMap.put(hostname, addrs);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public DnsInjector() {
        try {
            Field field = InetAddress.class.getDeclaredField("addressCache");
            field.setAccessible(true);
            cache = field.get(InetAddress.class);

            // Below API 21 the cache's put takes (String, InetAddress[]). From 21 on it takes an
            // extra int, and updateTask passes 0 there.
            if (Build.VERSION.SDK_INT < 21) {
                cachePut = cache.getClass().getMethod("put", String.class, InetAddress[].class);
            } else
                cachePut = cache.getClass().getMethod("put", String.class, int.class, InetAddress[].class);
            // The thread starts only if both reflective lookups succeeded. Any exception leaves
            // the injector without a running thread.
            new Thread(updateTask).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即更新缓存dns
     */
    public void updateCache() {
        synchronized (mutext) {
            mutext.notifyAll();
        }
    }

    final Object mutext = new Object();


    /**
     * 停止保持dns更新
     */
    public void stop() {
        // Setting the flag alone would leave the thread asleep for up to updateDelay. Notifying
        // wakes it, so the loop condition is rechecked at once.
        stop = true;
        synchronized (mutext) {
            mutext.notifyAll();
        }
    }

    Runnable updateTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            while (!stop) {
                // Takes mutext, then hostsMap. addHost and removeHost take only hostsMap, so a map
                // edit waits at most for one pass of writes.
                synchronized (mutext) {
                    if (cache != null) {
                        synchronized (hostsMap) {
                        for (Entry<String, InetAddress[]> entry : hostsMap.entrySet()) {
                            try {
                                if (Build.VERSION.SDK_INT < 21)
                                    cachePut.invoke(cache, entry.getKey(), entry.getValue());
                                else
                                    cachePut.invoke(cache, entry.getKey(), 0, entry.getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        }
                    }

                    try {
                        mutext.wait(updateDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
