/*
 * Builds, queues and parses JSON API requests on one shared Volley queue. A RequestBuilder
 * collects the method, URL, headers, params and listeners, and build() turns them into a request
 * with a SessionRetryPolicy. enqueue, promise or a MagicHttpModule then adds that request to the
 * queue that getRequestQueue creates lazily. Responses are decoded with Gson into the requested
 * class, and the queue's finished listener calls each request's FinishListener. On a 401 the retry
 * policy clears the session and blocks on the shared lock until wakeWaiters is called, then
 * retries only if the session is logged in again.
 */
package com.dorrono.clawcrane.http;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.magichttp.HttpManager;
import com.dorrono.libs.magichttp.MagicRequest;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import me.galterix.sbeauty.container.UIWrapperBase;
import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.PromiseDeferred;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class MagicApiRequest<T> extends MagicRequest<T> {

	/**
	 * Shared by every request; created by the first getRequestQueue call and never reset here.
	 */
	private static RequestQueue sRequestQueue;
	/**
	 * Monitor that retry threads blocked after a 401 wait on, and that wakeWaiters notifies.
	 */
	private static final Object lock = new Object();

	private final Class<T> responseClass;
	private Response.Listener<T> listener;
	private FinishListener finishListener;
	/**
	 * Optional base Gson setup passed in from the builder; parseNetworkResponse copies it before
	 * use.
	 */
	private GsonBuilder gsonBuilder;

	private MagicApiRequest(int method, String url, Class<T> responseClz,
							Response.Listener<T> listener, Response.ErrorListener errorListener, FinishListener finishListener) {
		super(method, url, errorListener);

		this.responseClass = responseClz;
		this.listener = listener;
		this.finishListener = finishListener;
	}

	@NonNull
	static RequestQueue getRequestQueue() {
		// The finished listener is registered only once, together with the queue, so every request
		// added later reaches notifyFinished when the queue finishes it.
		if (sRequestQueue == null) {
			sRequestQueue = HttpManager.getDefault().newRequestQueue();
			sRequestQueue.addRequestFinishedListener(request -> {
				if (request instanceof MagicApiRequest) {
					((MagicApiRequest) request).notifyFinished();
				}
			});
		}
		return sRequestQueue;
	}

	public static void cancelAll(Object tag) {
		getRequestQueue().cancelAll(tag);
	}

	public static RequestBuilder<JsonObject> jsonBuilder() {
		return newBuilder(JsonObject.class);
	}

	public static <T> RequestBuilder<T> newBuilder(Class<T> clz) {
		return new RequestBuilder<>(clz);
	}

	public static <T> RequestBuilder<T> create(Class<T> clz) { return newBuilder(clz); }
	public static <T> RequestBuilder<T> of(Class<T> clz) { return newBuilder(clz); }
	public static <T> RequestBuilder<T> forBean(Class<T> clz) { return newBuilder(clz); }
	public static <T> RequestBuilder<T> newRequest(Class<T> clz) { return newBuilder(clz); }
	public static <T> RequestBuilder<T> request(Class<T> clz) { return newBuilder(clz); }
	public static RequestBuilder<JsonObject> create() { return jsonBuilder(); }
	public static RequestBuilder<JsonObject> simple() { return jsonBuilder(); }

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		final String parsed;
		Response<T> result;
		try {
			GsonBuilder gsonBuilder = this.gsonBuilder;
			if (gsonBuilder == null) {
				gsonBuilder = new GsonBuilder();
			} else {
				// Copying through create().newBuilder() keeps the adapters registered below out of
				// the caller's builder, which other requests may share.
				gsonBuilder = gsonBuilder.create().newBuilder();
			}
			Gson gson = gsonBuilder.registerTypeAdapter(HttpUrl.class, (JsonDeserializer<HttpUrl>) (json, typeOfT, context) -> {
				// A relative link is resolved against this request's URL and returned as an
				// absolute HttpUrl; if the request URL cannot be parsed, the resulting exception
				// becomes a ParseError.
				String link = json.getAsString();
				return HttpUrl.parse(getUrl()).resolve(link);
			}).registerTypeAdapter(Calendar.class, (JsonDeserializer<Calendar>) (json, typeOfT, context) -> {
				Calendar calendar = Calendar.getInstance();
				// Values are epoch seconds, so 1500 becomes 1,500,000 ms.
				calendar.setTimeInMillis(1000 * json.getAsLong());
				return calendar;
			}).create();
			// Falls back to UTF-8 when the headers name no charset.
			String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
			parsed = new String(response.data, charset);
			result = Response.success(gson.fromJson(parsed, responseClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure, such as bad JSON or an unknown charset, is delivered to the error
			// listener as a ParseError.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		// A request built without a success listener drops the parsed body.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * Tags the request with the screen's module and queues it, so the request is canceled when
	 * that screen is destroyed.
	 */
	public MagicApiRequest<T> attachTo(UIWrapperBase wrapperBase) {
		return MagicHttpModule.get(wrapperBase).add(this);
	}

	public GsonBuilder getGsonBuilder() {
		return gsonBuilder;
	}

	void notifyFinished() {
		if (finishListener != null) {
			finishListener.onRequestFinished();
		}
	}

	/**
	 * Releases every thread blocked in SessionRetryPolicy.retry after a 401; call it once the
	 * session has been renewed or given up.
	 */
	public static void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public static void flushPendingRequests() { wakeWaiters(); }

	private static class SessionRetryPolicy extends DefaultRetryPolicy {

		private int requestMethod;

		SessionRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier, int requestMethod) {
			super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
			this.requestMethod = requestMethod;
		}

		@Override
		public void retry(VolleyError error) throws VolleyError {
			// super.retry counts the attempt and throws once the single allowed retry is used, so
			// a second 401 for the same request fails without waiting.
			if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
				MagicSession.getInstance().clearSession();
				super.retry(error);
				// block until the session is renewed and the waiters are woken up
				synchronized (lock) {
					try {
						if (!MagicSession.getInstance().notifyUnAuthorized()) {
							// This throw is caught by the Exception handler below, which rethrows
							// the same error.
							throw error;
						}
						// Blocks this network thread until wakeWaiters is called, with no timeout.
						lock.wait();
					} catch (InterruptedException e) {
						// An interrupt ends the wait early and falls through to the login check
						// below.
						e.printStackTrace();
					} catch (Exception e) {
						throw error;
					}
				}
				// The request is retried only if the session came back logged in; returning from
				// retry tells Volley to resend it.
				if (!MagicSession.getInstance().isLoggedIn()) {
					throw error;
				}
			} else if (!isRetryable()) {
				// Non-idempotent methods, POST and PATCH among them, are not resent after non-401
				// failures.
				throw error;
			} else {
				super.retry(error);
			}
		}

		protected boolean isRetryable() {
			switch (requestMethod) {
				case Request.Method.GET:
				case Request.Method.HEAD:
				case Request.Method.DELETE:
				case Request.Method.PUT:
				case Request.Method.TRACE:
				case Request.Method.OPTIONS:
					return true;
				default:
					return false;
			}
		}
	}

	public static class RequestBuilder<T> {

		/**
		 * Defaults to 0, which is Request.Method.GET in Volley.
		 */
		int method;
		String url;
		/**
		 * Insertion-ordered; a repeated key replaces the earlier value but keeps its position.
		 */
		Map<String, Object> params = new LinkedHashMap<>();
		Map<String, String> headers = new LinkedHashMap<>();
		JSONObject jsonEntity;
		final Class<T> responseClass;
		Response.Listener<T> listener;
		FinishListener finishListener;
		Response.ErrorListener errorListener;
		boolean shouldCache;
		GsonBuilder gsonBuilder;

		private RequestBuilder(Class<T> clz) {
			responseClass = clz;
		}

		public RequestBuilder<T> get(String url) {
			this.method = Request.Method.GET;
			this.url = url;
			return this;
		}

		/**
		 * Keeps the method set so far, GET unless post was called.
		 */
		public RequestBuilder<T> url(String url) {
			this.url = url;
			return this;
		}

		public RequestBuilder<T> path(String url) { return url(url); }
		public RequestBuilder<T> setApi(String url) { return url(url); }

		public RequestBuilder<T> setGsonBuilder(GsonBuilder builder) {
			this.gsonBuilder = builder;
			return this;
		}

		public RequestBuilder<T> get(HttpUrl url) {
			return get(url.toString());
		}

		public RequestBuilder<T> post(HttpUrl url) {
			return post(url.toString());
		}

		public RequestBuilder<T> post(String url) {
			this.method = Request.Method.POST;
			this.url = url;
			return this;
		}

		public RequestBuilder<T> addParam(String k, String v) {
			// A null value is ignored, and any earlier value for the key is kept.
			if (v != null)
				params.put(k, v);
			return this;
		}

		public RequestBuilder<T> param(String k, String v) { return addParam(k, v); }

		public RequestBuilder<T> addHeader(String k, String v) {
			if (v != null)
				headers.put(k, v);
			return this;
		}

		public RequestBuilder<T> header(String k, String v) { return addHeader(k, v); }

		public RequestBuilder<T> addFile(String k, File f) {
			// Null or nonexistent files are skipped.
			if (f != null && f.exists())
				params.put(k, f);
			return this;
		}

		public RequestBuilder<T> addUri(String k, Uri f) {
			// Only content and file URIs are kept; any other scheme is dropped.
			if (f != null && ("content".equals(f.getScheme()) || "file".equals(f.getScheme())))
				params.put(k, f);
			return this;
		}

		public RequestBuilder<T> addJsonBody(String k, JSONObject f) {
			// Unlike the other add methods this stores null too, but build skips it because null
			// passes none of its instanceof checks.
			params.put(k, f);
			return this;
		}

		public RequestBuilder<T> setJsonEntity(JSONObject obj) {
			jsonEntity = obj;
			return this;
		}

		public RequestBuilder<T> setBody(JSONObject obj) { return setJsonEntity(obj); }

		public RequestBuilder<T> setErrorListener(Response.ErrorListener listener) {
			this.errorListener = listener;
			return this;
		}

		public RequestBuilder<T> setListener(Response.Listener<T> listener) {
			this.listener = listener;
			return this;
		}


		public RequestBuilder<T> setFinishListener(FinishListener listener) {
			this.finishListener = listener;
			return this;
		}

		public RequestBuilder<T> errorListener(Response.ErrorListener l) { return setErrorListener(l); }
		public RequestBuilder<T> onError(Response.ErrorListener l) { return setErrorListener(l); }
		public RequestBuilder<T> listener(Response.Listener<T> l) { return setListener(l); }
		public RequestBuilder<T> onSuccess(Response.Listener<T> l) { return setListener(l); }
		public RequestBuilder<T> setSuccessListener(Response.Listener<T> l) { return setListener(l); }
		public RequestBuilder<T> onFinished(FinishListener l) { return setFinishListener(l); }
		public RequestBuilder<T> onFinish(FinishListener l) { return setFinishListener(l); }
		public RequestBuilder<T> onComplete(FinishListener l) { return setFinishListener(l); }

		public RequestBuilder<T> setShouldCache(boolean shouldCache) {
			this.shouldCache = shouldCache;
			return this;
		}

		public Promise<T> promise() {
			// The builder itself is the queue tag, so cancelAll(builder) cancels this request.
			return promise(this);
		}

		public Promise<T> execute() { return promise(); }
		public Promise<T> request() { return promise(); }

		public Promise<T> promise(Object tag) {
			if (shouldCache) {
				Logger2.d("Try not to use promise when cache is used");
			}
			PromiseDeferred deferred = PromiseDeferred.make();

			// The caller's listeners are captured before the fields are replaced, so each wrapper
			// calls them first and then settles the promise.
			Response.ErrorListener errorListener = this.errorListener;
			Response.Listener<T> listener = this.listener;
			FinishListener finishListener = this.finishListener;

			this.errorListener = error -> {
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				}
				deferred.reject(error);
			};

			this.listener = response -> {
				if (listener != null) {
					listener.onResponse(response);
				}
				deferred.resolve(response);
			};

			// For a canceled request this is the only callback, so the promise is rejected;
			// otherwise it runs after the listener above has settled it.
			this.finishListener = () -> {
				if (finishListener != null) {
					finishListener.onRequestFinished();
				}
				deferred.reject(new Exception("Request Canceled"));
			};

			// The builder keeps the wrapped listeners, so a later build or promise from it also
			// settles this deferred.
			MagicApiRequest<T> request = build();
			request.setTag(tag);
			getRequestQueue().add(request);

			return deferred.promise();
		}


		public MagicApiRequest<T> build(Object tag) {
			MagicApiRequest<T> request = build();
			request.setTag(tag);
			return request;
		}

		public MagicApiRequest<T> build() {
			MagicApiRequest<T> request = new MagicApiRequest<>(method, url, responseClass, listener, errorListener, finishListener);
			// 5000 ms first timeout, one retry and backoff 0.5: DefaultRetryPolicy grows the
			// timeout by half, so the retry waits 7500 ms.
			request.setRetryPolicy(new SessionRetryPolicy(5000, 1, 1.0f / 2, method));

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				request.addHeader(entry.getKey(), entry.getValue());
			}
			if (jsonEntity != null) {
				request.setJsonEntity(jsonEntity);
			}
			// Values are dispatched by type; any other value, null included, is skipped.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (value instanceof String) {
					request.addParams(key, value.toString());
				} else if (value instanceof File) {
					request.addFile(key, (File) value);
				} else if (value instanceof JSONObject) {
					request.addJsonBody(key, (JSONObject) value);
				} else if (value instanceof Uri) {
					request.addUri(key, (Uri) value);
				}
			}
			request.setShouldCache(shouldCache);
			// Set on the private field; parseNetworkResponse copies it before adding its adapters.
			request.gsonBuilder = gsonBuilder;
			return request;
		}


		public MagicApiRequest<T> enqueue(Object tag) {
			MagicApiRequest<T> request = build();
			request.setTag(tag);
			getRequestQueue().add(request);
			return request;
		}

		public MagicApiRequest<T> enqueue() {
			// As in promise(), the builder is the tag.
			return enqueue(this);
		}

		public MagicApiRequest<T> send() { return enqueue(); }

		public MagicApiRequest<T> enqueueWith(UIWrapperBase wrapperBase) {
			// Tagged with the screen's module instead of the builder, so the screen's onDestroy
			// cancels the request.
			return MagicHttpModule.get(wrapperBase).add(build());
		}
	}

	public interface FinishListener {
		void onRequestFinished();
	}
}
