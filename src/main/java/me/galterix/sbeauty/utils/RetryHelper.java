/*
 * Runs a task built by a PromiseFactory and, while its attempts fail, reruns it as a
 * FailoverPolicy directs, settling one outer deferred with the first success or the final failure.
 * execute stores the outer deferred and calls internalExecute. Each failed attempt raises
 * retryCount and asks the policy whether to go on, how long to wait and whether to wait for the
 * network. Waits go through a Handler and, when offline, through the ConnectivityObserver, whose
 * onConnectivityChanged callback resumes the loop. When the outer promise settles, a done callback
 * resets every shared field so the helper can be executed again.
 */
package me.galterix.sbeauty.utils;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.util.Log;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;
import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseDeferred;

public class RetryHelper<T> implements ConnectivityListener {

    private static final String TAG = RetryHelper.class.getSimpleName();

    private final FailoverPolicy policy;
    private final PromiseFactory<T> promiseFactory;
    private final ConnectivityObserver connectivityObserver;
    private Handler handler = null;
    /**
     * Keeps the latest scheduled retry so the done callback can remove it from the handler if it
     * has not run yet.
     */
    private Runnable retryRunnable = null;
    private PromiseDeferred<T> deferred = null;
    /**
     * Deferred given to the factory for the current attempt; each attempt gets a fresh one.
     */
    private PromiseDeferred<T> internalDeferred = null;
    /**
     * -1 while idle. execute sets it to 0, and each failure raises it before the policy is asked,
     * so the policy sees 1 on the first failure.
     */
    private int retryCount = -1;

    public RetryHelper(Context context, PromiseFactory<T> factory, FailoverPolicy policy) {
        promiseFactory = factory;
        this.policy = policy;
        connectivityObserver = new ConnectivityObserver(context, this);
    }

    @MainThread
    public Promise<T> execute() {
        return execute(PromiseDeferred.<T>make());
    }

    @MainThread
    public Promise<T> execute(@NonNull PromiseDeferred<T> deferred) {
        // A second call while a run is pending starts no new attempt; its deferred settles with
        // the running one and its promise is returned.
        if(this.deferred == null) {
            retryCount = 0;
            this.deferred = deferred;
            internalExecute(deferred);
        } else {
            logw(TAG, "This RetryModule has been executed!");
            final PromiseDeferred<T> follower = deferred;
            this.deferred.promise().done(new DoneResolver<T>() {
                @Override
                public void callback(Exception e, T t) {
                    if(!follower.done()) {
                        if(e != null) {
                            follower.reject(e);
                        } else {
                            follower.resolve(t);
                        }
                    }
                }
            });
            return follower.promise();
        }
        // Cleanup runs however the outer promise settles, even when the caller settles it from
        // outside. It stops connectivity listening, cancels a pending retry, rejects the running
        // attempt's deferred with InterruptedException and returns every field to the idle state.
        Promise<T> promise = deferred.promise();
        promise.done(new DoneResolver<T>() {
            @Override
            public void callback(Exception e, T t) {
                connectivityObserver.unregister();
                if(handler != null && retryRunnable != null) {
                    handler.removeCallbacks(retryRunnable);
                }
                if(internalDeferred != null) {
                    internalDeferred.reject(new InterruptedException("Retry is done"));
                }
                internalDeferred = null;
                handler = null;
                RetryHelper.this.deferred = null;
                retryCount = -1;
                retryRunnable = null;
            }
        });
        return promise;
    }

    @MainThread
    private void internalExecute(final PromiseDeferred<T> deferred) {
        logd(TAG, "execute retryCount = " + retryCount);
        // No attempt starts once the outer deferred has settled, e.g. when a connectivity callback
        // arrives after completion.
        if(!deferred.done()) {
            internalDeferred = PromiseDeferred.make();
            promiseFactory.make(internalDeferred).then(new DirectResolver<T, Void>() {
                // A success settles the outer deferred at once, whatever retryCount has reached.
                @Override
                public Void resolve(T t) {
                    logd(TAG, "task done");
                    return deferred.resolve(t);
                }

                @Override
                public Void reject(Exception e) {
                    Void aux = null;
                    // Trace with BASIC_RETRY: the first failure gives retryCount 1 and a 2000 ms
                    // wait, and the second gives 2 and 4000 ms. On the third, failover returns
                    // false and the outer deferred is rejected with that exception.
                    if(!deferred.done()) {
                        retryCount += 1;
                        boolean f = policy.failover(retryCount, e, connectivityObserver.isConnected());
                        if(f) {
                            long interval = policy.interval(retryCount);
                            retryRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // When it fires, it reruns at once if connected or if the
                                    // policy won't wait for the network. Otherwise it registers
                                    // the observer and leaves the rerun to onConnectivityChanged.
                                    if(!deferred.done()) {
                                        if(connectivityObserver.isConnected()
                                                || !policy.waitNetwork(retryCount)) {
                                            internalExecute(deferred);
                                        } else {
                                            connectivityObserver.register();
                                        }
                                    }
                                }
                            };
                            if(handler == null) {
                                handler = new Handler();
                            }
                            // An interval of zero or less runs the retry synchronously inside this
                            // reject callback instead of posting it.
                            if(interval > 0) {
                                handler.postDelayed(retryRunnable, interval);
                            } else {
                                retryRunnable.run();
                            }
                        } else {
                            logd(TAG, "terminate the retry process");
                            aux = deferred.reject(e);
                        }
                    }
                    return aux;
                }
            });
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Disconnect events are ignored. Unregistering on the first connect event limits it to one
        // rerun, and deferred is null once the helper is idle.
        if(isConnected) {
            connectivityObserver.unregister();
            if(deferred != null) {
                internalExecute(deferred);
            }
        }
    }

    /**
     * Asked after each failure, with the failure count so far: failover decides whether to retry,
     * interval gives the delay in milliseconds, and waitNetwork decides whether an offline retry
     * waits for connectivity.
     */
    public interface FailoverPolicy {
        FailoverPolicy FOREVER_3_SECONDS = new FailoverPolicy() {
            @Override
            public long interval(int retryCount) {
                return 3_000;
            }

            @Override
            public boolean failover(int retryCount, Exception e, boolean isConnected) {
                return true;
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };
        FailoverPolicy FOREVER_5_SECONDS = new FailoverPolicy() {
            @Override
            public long interval(int retryCount) {
                return 5_000;
            }

            @Override
            public boolean failover(int retryCount, Exception e, boolean isConnected) {
                return true;
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        /**
         * The delay grows by 2 seconds per failure and stops after the third failure, three
         * attempts in all.
         */
        FailoverPolicy BASIC_RETRY = new FailoverPolicy() {
            @Override
            public long interval(int retryCount) {
                return retryCount * 2_000;
            }

            @Override
            public boolean failover(int retryCount, Exception e, boolean isConnected) {
                return retryCount < 3;
            }

            @Override
            public boolean waitNetwork(int retryCount) {
                return true;
            }
        };

        long interval(int retryCount);
        boolean failover(int retryCount, Exception e, boolean isConnected);
        boolean waitNetwork(int retryCount);
    }


    private static void logd(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    private static void logw(String TAG, String msg) {
        Log.w(TAG, msg);
    }
}
