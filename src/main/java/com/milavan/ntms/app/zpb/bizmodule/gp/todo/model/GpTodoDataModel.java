package com.milavan.ntms.app.zpb.bizmodule.gp.todo.model;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoBaseResponse;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoFail;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSearch;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSending;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSum;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoUnsend;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoUrge;

import rx.Subscriber;
import rx.Subscription;

/**
 * The station's to-do lists through the gateway (one instance for the process). Each call builds
 * one request with the PAGE_SEND permission code, as the shelves requests do.
 */
public class GpTodoDataModel {

    private static GpTodoDataModel sf;

    public static synchronized GpTodoDataModel getSf() {
        if (sf == null) {
            sf = new GpTodoDataModel();
        }
        return sf;
    }

    private static String code() {
        return PermissionManager.PermissionDef.PAGE_SEND.getCode();
    }

    /**
     * The tab counts; useCache answers from the memory cache when it holds them.
     */
    public Subscription getSumData(Subscriber<MtopGetGpTodoSum.Response> subscriber, boolean useCache) {
        return MtopMgr.createMtopSubscription(new MtopGetGpTodoSum.Request(code()), subscriber,
                useCache ? MtopMgr.CachePolicy.cacheFirst : MtopMgr.CachePolicy.none);
    }

    public Subscription search(String keyword, Subscriber<MtopGetGpTodoSearch.Response> subscriber) {
        MtopGetGpTodoSearch.Request request = new MtopGetGpTodoSearch.Request(code());
        request.keyword = keyword;
        return MtopMgr.createMtopSubscription(request, subscriber);
    }

    /**
     * One page of the list whose response class is type. Only the unsent list is by day (the
     * only list with a date bar), so begin and end go with that one alone.
     */
    public Subscription getDataByType(Class type, long begin, long end, int page, Subscriber<MtopGetGpTodoBaseResponse> subscriber) {
        if (MtopGetGpTodoUnsend.Response.class.equals(type)) {
            MtopGetGpTodoUnsend.Request request = new MtopGetGpTodoUnsend.Request(code());
            request.startTime = begin;
            request.endTime = end;
            request.pageNumber = page;
            return MtopMgr.createMtopSubscription(request, subscriber);
        } else if (MtopGetGpTodoSending.Response.class.equals(type)) {
            MtopGetGpTodoSending.Request request = new MtopGetGpTodoSending.Request(code());
            request.pageNumber = page;
            return MtopMgr.createMtopSubscription(request, subscriber);
        } else if (MtopGetGpTodoFail.Response.class.equals(type)) {
            MtopGetGpTodoFail.Request request = new MtopGetGpTodoFail.Request(code());
            request.pageNumber = page;
            return MtopMgr.createMtopSubscription(request, subscriber);
        } else if (MtopGetGpTodoUrge.Response.class.equals(type)) {
            MtopGetGpTodoUrge.Request request = new MtopGetGpTodoUrge.Request(code());
            request.pageNumber = page;
            return MtopMgr.createMtopSubscription(request, subscriber);
        }
        throw new IllegalArgumentException("no to-do list of type " + type);
    }
}
