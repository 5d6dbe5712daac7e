/*
 * Wraps MTOP requests in RxJava observables and turns each response into a typed result object or
 * an MtopException. In requestMtop, an OnMtopSubscribe source passes through a caller-given
 * transformer, such as MtopTransformer, into an MtopSubscriber that converts each MtopResponse to
 * the API's output class. In createMtopObservable, the request runs inline and may read and fill
 * MtopMemCache, keyed by an MD5 of the request's JSON, before emitting one converted result.
 */
package com.milavan.middleware.common.mtop;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.MD5Util;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.middleware.mtop.XMtopRequest;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MtopMgr {

	public static final String RET_SUCCESS = "SUCCESS";

	public static final String RET_FAIL_BIZ_WARN_SITE_ERROR = "FAIL_BIZ_WARN_SITE_ERROR";

	public static final String FAIL_BIZ_ERROR_SINGLE_OPERATION = "FAIL_BIZ_ERROR_SINGLE_OPERATION";

	/**
	 * Callers implement onResult and onError, which both receive the tag; the output class is
	 * mClazz, set by requestMtop, or else getResponseClazz.
	 */
	public static abstract class MtopSubscriber<T extends BaseOutDo> extends Subscriber<MtopResponse> {

		protected Class<T> mClazz;

		protected Object mObject;

		/**
		 * Returns this for chaining; a tag set here is kept by requestMtop, otherwise the request
		 * itself becomes the tag.
		 */
		public MtopSubscriber setTag(Object object) {
			this.mObject = object;
			return this;
		}

		protected abstract void onResult(T data, Object tag);

		protected abstract void onError(Throwable error,Object tag);

		@Override
		public void onCompleted() {

		}

		/**
		 * Final, so every error, including the missing-class case in onNext, reaches the
		 * two-argument onError with the tag; anything it throws is printed and dropped.
		 */
		@Override
		public final void onError(Throwable error) {
			try {
				onError(error,mObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNext(MtopResponse mtopResponse) {
			// The class is resolved once and cached; getResponseClazz is asked only when nothing
			// set it.
			mClazz = mClazz != null ? mClazz : getResponseClazz();
			// With no class to convert into, an MtopException without a response is reported,
			// whose getErrorMsg returns null.
			if (mClazz == null) {
				onError(new MtopException((MtopResponse) null));
				return;
			}
			// A conversion failure, or an exception from onResult, is printed and swallowed, so
			// neither onResult nor onError is called for this response.
			try {
				T result = AppMtopManager.ConvertResponseToOutputResult(mtopResponse, mClazz);
				onResult(result,mObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public Class<T> getResponseClazz() {
			return null;
		}
	}

	/**
	 * Holds either the failed response or a string resource id; each constructor sets only one.
	 */
	public static class MtopException extends AsynEventException {

		private MtopResponse mMtopResponse;

		private int mErrStrId;

		public MtopException(MtopResponse response) {
			super(-1);
			mMtopResponse = response;
		}

		public MtopException(int errStrId) {
			super(-1);
			mErrStrId = errStrId;
		}

		/**
		 * Gives the response's message, or its code when the message is blank; without a response
		 * it resolves the resource id, and id 0 gives null.
		 */
		public String getErrorMsg() {
			if (mMtopResponse == null) {
				return mErrStrId == 0 ? null : XCommonManager.getString(mErrStrId);
			}
			if (!StringUtils.isBlank(mMtopResponse.getRetMsg())) return mMtopResponse.getRetMsg();
			return mMtopResponse.getRetCode();
		}

		public MtopResponse getMtopResponse() {
			return mMtopResponse;
		}

		public String getRetCode() {
			return mMtopResponse != null ? mMtopResponse.getRetCode() : null;
		}

		public String getRetMsg() {
			return mMtopResponse != null ? mMtopResponse.getRetMsg() : null;
		}

		public String getApi() {
			return mMtopResponse != null ? mMtopResponse.getApi() : null;
		}

		public int getErrStringId() {
			return mErrStrId;
		}

	}

	public static Subscription requestMtop(OnMtopSubscribe mtopSub, Observable.Transformer mtopTransformer, MtopSubscriber mtopSubscriber) {
		if (mtopSub == null || mtopTransformer == null || mtopSubscriber == null) return null;
		// Overwrites any class set earlier, so on this path the request's API always decides the
		// output type.
		mtopSubscriber.mClazz = (Class<BaseOutDo>) mtopSub.mRequest.getApi().clazz();
		if (mtopSubscriber.mObject == null) {
			mtopSubscriber.mObject = mtopSub.mRequest;
		}
		return Observable.create(mtopSub).compose(mtopTransformer).subscribe(mtopSubscriber);
	}

	/**
	 * Unlike getErrorMsg, returns only the response's message, and null for other throwables or an
	 * exception built from a resource id.
	 */
	public static String getErrMsgFromMtopException(Throwable throwable) {
		if (throwable != null && throwable instanceof MtopException) {
			MtopResponse response = ((MtopException) throwable).getMtopResponse();
			if (response == null) return null;
			CNLog.d("responseMsg:" + response.getRetMsg() + " code:" + response.getRetCode());
			return response.getRetMsg();
		}
		return null;
	}

	public static enum CachePolicy {
		none,
		/**
		 * 优先走网络
		 */
		networkFirst,
		/**
		 * 只管走缓存，没缓存才走网络
		 */
		cacheFirst;
	}

	/**
	 * The request runs on an io thread and results arrive on the main thread; the two-argument
	 * form uses CachePolicy.none.
	 */
	public static Subscription createMtopSubscription(final XMtopRequest req, Subscriber subscriber, final CachePolicy cachePolicy) {
		return createMtopObservable(req, cachePolicy).
				subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}
	public static Subscription createMtopSubscription(final XMtopRequest req, Subscriber subscriber) {
		return createMtopObservable(req, CachePolicy.none).
				subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	public static Observable createMtopObservable(final XMtopRequest req, final MtopMgr.CachePolicy cachePolicy) {
		return Observable.create(new Observable.OnSubscribe<BaseOutDo>() {
			@Override
			public void call(Subscriber<? super BaseOutDo> subscriber) {
				boolean enableCache = false;
				String md5 = null;
				MtopResponse cacheResponse = null;
				try {
					// The cache is read only for APIs enabled in MtopMemCache; a failure while
					// reading it is printed and the request goes on uncached.
					enableCache = MtopMemCache.getInstence().isEnableByApi(req.API_NAME);
					if (enableCache) {
						CNLog.d("MtopMemCache start " + req.API_NAME);
						// Two requests share a cache entry only when their whole JSON
						// serializations are equal.
						md5 = MD5Util.get32MD5(JSON.toJSONString(req));
						cacheResponse = MtopMemCache.getInstence().getMtopResponse(md5);
						CNLog.d("MtopMemCache get api :" + req.API_NAME + " result : " + (cacheResponse != null));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				MtopResponse response = null;
				// true when the response handed on comes from the memory cache
				boolean isOnline = false;
				// The network is skipped only when a cached response exists and the policy is not
				// networkFirst, so none and cacheFirst act alike here.
				if (cachePolicy == MtopMgr.CachePolicy.networkFirst || cacheResponse == null) {
					response = MtopImpl.syncRequest(req);
				}
				// Means response == null || (code != 200 && cached code == 200). Example:
				// networkFirst gets a 503 while a cached 200 exists, so the cached one is used.
				if (response == null || response.getResponseCode() != 200
						&& cacheResponse != null && cacheResponse.getResponseCode() == 200) {
					if (cacheResponse != null) {
						isOnline = true;
					}
					response = cacheResponse;
				}
				// No network and no cached response gives the network-error resource id.
				if (response == null) {
					subscriber.onError(new MtopException(com.milavan.middleware.common.R.string.err_network));
				} else if (response.isApiSuccess()) {
					// Only a successful network response is stored; one taken from the cache is
					// not written back.
					if (enableCache && !isOnline) {
						MtopMemCache.getInstence().cacheMtopResponse(md5, response);
					}
					// The request class must carry the MtopApi annotation, whose clazz names the
					// type the response is converted into.
					Class<BaseOutDo> responseClazz = (Class<BaseOutDo>) req.getClass().getAnnotation(MtopApi.class).clazz();
					subscriber.onNext(AppMtopManager.ConvertResponseToOutputResult(response, responseClazz));
					subscriber.onCompleted();
				} else {
					subscriber.onError(new MtopException(response));
				}
			}
		});
	}


	public static class MtopTransformer implements rx.Observable.Transformer<MtopResponse, MtopResponse> {
		@Override
		public Observable<MtopResponse> call(Observable<MtopResponse> mtopResponseObservable) {

			// On the main thread doOnFirst runs at once, while compose is applied, before anything
			// subscribes.
			if (Looper.getMainLooper().equals(Looper.myLooper())) {
				doOnFirst();
				return mtopResponseObservable
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnCompleted(new Action0() {
							@Override
							public void call() {
								doOnCompleted();
							}
						})
						.doOnError(new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								doOnError();
							}
						});
			}

			// Off the main thread, doOnFirst moves into doOnSubscribe, and the outer
			// subscribeOn(mainThread) runs that hook on the main thread while the inner
			// subscribeOn(io) keeps the request on io.
			return mtopResponseObservable
					.subscribeOn(Schedulers.io())
					.doOnSubscribe(new Action0() {
						@Override
						public void call() {
							doOnFirst();
						}
					})
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnCompleted(new Action0() {
						@Override
						public void call() {
							doOnCompleted();
						}
					})
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							doOnError();
						}
					});
		}

		/**
		 * The hooks are empty by default; doOnCompleted and doOnError run on the main thread
		 * before the subscriber's own callbacks.
		 */
		protected void doOnCompleted() {

		}

		protected void doOnError() {

		}

		protected void doOnFirst() {

		}

	}

	/**
	 * Q is the request's type and T its answer's, for the reader; the answer's type is taken from
	 * the request's API.
	 */
	public static class OnMtopSubscribe<Q extends XMtopRequest, T extends BaseOutDo> extends MtopImpl.MtopSubscribeImpl {

		public OnMtopSubscribe(XMtopRequest request) {
			super(request);
		}

	}

}
