/*
 * Runs requests one at a time on a single worker thread and posts each outcome on a private
 * EventBus to the registered receivers. sendRequest queues the work and files its Future under the
 * tag, or under a shared key when the tag is null, so cancel and cancelAll can stop queued or
 * running requests by tag. On the worker, execute sends the built HTTP request and turns the
 * answer, or any failure, into one object. onResult wraps that object in a Message whose what is
 * the request id.
 */
package com.quavanex.framework.tcp;

import android.content.Context;
import android.os.Message;

import com.quavanex.framework.base.ExCode;
import com.quavanex.framework.log.Logger;
import com.quavanex.framework.log.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import de.greenrobot.event.EventBus;

/**
 * Sends requests one after another on a worker thread and hands each result to the registered
 * receivers as an android.os.Message (what = the request's id, obj = its Response, or a
 * CommonException on failure) through their onEvent / onEventMainThread methods.
 * Requests whose createRequest gives an HTTP request (HttpRequest) are sent over HTTP.
 */
public class SimpleSocketTransfer implements ITransfer {

    /**
     * Key for requests sent without a tag, because ConcurrentHashMap accepts no null key.
     */
    private static final Object NO_TAG = new Object();

    private final Logger logger = LoggerFactory.getLogger(SimpleSocketTransfer.class);
    private final EventBus bus = new EventBus();
    /**
     * A single thread, so requests run in the order they were submitted and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Each list of futures is guarded by synchronizing on the list itself.
     */
    private final Map<Object, List<Future<?>>> sent = new ConcurrentHashMap<>();
    private final List<Object> receivers = new ArrayList<>();

    public SimpleSocketTransfer(Object receiver) {
        register(receiver);
    }

    @Override
    public synchronized void register(Object obj) {
        // EventBus rejects a second registration of the same object, so this check makes repeat
        // calls harmless.
        if (obj != null && !bus.isRegistered(obj)) {
            bus.register(obj);
            receivers.add(obj);
        }
    }

    @Override
    public synchronized void unregister(Object obj) {
        if (obj != null && bus.isRegistered(obj)) {
            bus.unregister(obj);
        }
        receivers.remove(obj);
    }

    @Override
    public synchronized void unregisterAll() {
        // Iterates over a copy because unregister removes entries from receivers.
        for (Object obj : new ArrayList<>(receivers)) {
            unregister(obj);
        }
    }

    @Override
    public <T> void sendRequest(Request<T> request) {
        sendRequest(request, null);
    }

    @Override
    public <T> void sendRequest(Context context, Request<T> request) {
        // The context serves as the tag, so cancel(context) stops every request sent with that
        // context.
        sendRequest(request, context);
    }

    @Override
    public <T> void sendRequest(final Request<T> request, Object tag) {
        if (request == null) {
            return;
        }
        Object key = tag == null ? NO_TAG : tag;
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                onResult(request.getId(), execute(request));
            }
        });
        List<Future<?>> list;
        // Getting or creating the list under one lock stops two callers with the same tag from
        // each putting a list and losing one of them.
        synchronized (sent) {
            list = sent.get(key);
            if (list == null) {
                list = new ArrayList<>();
                sent.put(key, list);
            }
        }
        synchronized (list) {
            // Finished futures are pruned on each send, so the list for a long-lived tag does not
            // keep every past request.
            for (Iterator<Future<?>> it = list.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            list.add(future);
        }
    }

    private <T> Object execute(Request<T> request) {
        HttpClient client = null;
        try {
            T req = request.createRequest();
            if (!(req instanceof HttpUriRequest)) {
                return new HttpException(ExCode.HTTP_STATUS_ERROR, "unsupported request " + req);
            }
            // The legacy client: the platform's own org.apache.http lacks what HttpClientBuilder needs.
            client = new DefaultHttpClient();
            // A fresh client is made for each request, and the finally block shuts down its
            // connection manager.
            HttpResponse response = client.execute((HttpUriRequest) req);
            int status = response.getStatusLine().getStatusCode();
            String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Only 200 counts as success. For example, a 404 becomes an HttpException with the
            // message "http status 404", and createResponse is not called.
            if (status != 200) {
                return new HttpException(ExCode.HTTP_STATUS_ERROR, "http status " + status);
            }
            logger.debug("response:" + content);
            return request.createResponse(content);
        } catch (Throwable e) {
            logger.error("request failed: " + e.getMessage());
            return new HttpException(ExCode.HTTP_STATUS_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    public void cancelAll() {
        for (Object tag : new ArrayList<>(sent.keySet())) {
            cancel(tag);
        }
    }

    @Override
    public void cancel(Object tag) {
        List<Future<?>> list = sent.remove(tag == null ? NO_TAG : tag);
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (Future<?> future : list) {
                // Passing true interrupts a request that is already running; requests still queued
                // never start.
                future.cancel(true);
            }
        }
    }

    @Override
    public void onResult(int taskId, Object obj) {
        Message msg = Message.obtain();
        msg.what = taskId;
        msg.obj = obj;
        // The bus calls each registered receiver's matching event methods. onEventMainThread
        // methods run on the main thread, and onEvent methods run on this worker thread.
        bus.post(msg);
    }
}
