/*
 * Runs blocking HTTP calls off the caller's thread and reports each outcome to an Android Handler
 * as a Message. All three request methods submit to one lazily created single-thread executor, so
 * requests run one at a time in submission order. The executor is shared static state guarded by
 * the class lock, and reset discards it so the next request builds a fresh one.
 */
package com.melvador.android.net;

import android.os.Handler;
import android.os.Message;

import com.melvador.android.base.L;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataService {
    /**
     * Null until the first request and again after reset; it is read and replaced only under the
     * DataService.class lock.
     */
    private static ExecutorService executorService = null;

    public static void get(final String url, final Handler handler, final int success, final int fail) {
        synchronized (DataService.class) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    // Obtained from the target handler so it is delivered there; on failure obj is
                    // left unset and only what changes.
                    Message message = handler.obtainMessage();
                    try {
                        message.obj = HttpService.get(url);
                        message.what = success;
                    } catch (Exception ex) {
                        message.what = fail;
                        L.e("error--", ex);
                    }
                    // Sent after either branch, so each task that runs reports once; tasks still
                    // queued when reset calls shutdownNow never run and send nothing.
                    handler.sendMessage(message);
                }
            });
        }
    }

    public static void post(final String url, final Map<String, String> params, final Handler handler, final int success, final int fail) {
        synchronized (DataService.class) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    try {
                        message.obj = HttpService.post(url, params);
                        message.what = success;
                    } catch (Exception ex) {
                        message.what = fail;
                        L.e("error--", ex);
                    }
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Same flow as the other post, with filepath passed on to HttpService.post as well.
     */
    public static void post(final String url, final Map<String, String> params, final String filepath, final Handler handler, final int success, final int fail) {
        synchronized (DataService.class) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    try {
                        message.obj = HttpService.post(url, params, filepath);
                        message.what = success;
                    } catch (Exception ex) {
                        message.what = fail;
                        L.e("error--", ex);
                    }
                    handler.sendMessage(message);
                }
            });
        }
    }

    public static void reset() {
        synchronized (DataService.class) {
            if (executorService != null) {
                // shutdownNow interrupts a running task and drops queued ones; nulling the field
                // makes the next get or post create a new executor instead of submitting to a
                // shut-down one, which would reject the task.
                executorService.shutdownNow();
                executorService = null;
            }
        }
    }

}
