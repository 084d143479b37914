/*
 * Serialises HTTP GET and POST requests through a FIFO queue so that only the request at its head
 * is in flight, and reports each result to its callback on the looper thread of handler.
 * doHttpAction appends a request and starts it at once only if the queue was empty. After that,
 * handler drives the queue: each success, failure or timeout message cancels the timer, removes
 * the head, calls its callback and starts the new head. A separate thread sends the timeout
 * message after 10 seconds, and wrapHandler drops replies that arrive after their request has left
 * the head.
 */
package com.melvador.android.net;

import android.os.Handler;
import android.os.Message;

import com.melvador.android.base.L;

import java.util.ArrayList;
import java.util.Map;

/**
 * 网络HTTP请求类，完成网络请求相关功能
 */
public class HttpUtils {
    // 处理结果的相关常量
    private final static int RESULT_SUCCESS = 1;
    /**
     * RESULT_SUCCESS and RESULT_FAIL are the Message.what codes DataService sends back; 12345 is
     * used separately for the timeout.
     */
    private final static int RESULT_FAIL = 0;

    // 保存所有的HTTP请求信息的数组
    private static ArrayList<HttpRequestWrap> arrRequestList = new ArrayList<HttpRequestWrap>();

    /**
     * 网络请求结果的处理接口
     */
    public interface HttpResultCallback {
        /**
         * 处理返回的结果和状态信息
         * @param url
         * @param isSuccess 是否为成功的请求
         * @param result    返回的请求结果
         */
        public void result(String url, boolean isSuccess, String result);
    }

    /**
     * 用于保存网络请求的相关参数信息
     */
    private static class HttpRequestWrap {
        /**
         * aParams doubles as the method flag: null means GET, anything else means POST.
         */
        public HttpRequestWrap(HttpResultCallback callBack, String url, Map<String, String> params) {
            aCallBack = callBack;
            aUrl = url;
            aParams = params;
        }

        public HttpResultCallback aCallBack;
        public String aUrl;
        public Map<String, String> aParams;
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that first
     * initialises this class; that thread must have one, and every callback runs on it.
     */
    private static final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Cancelling the timer before removing the head keeps a late timeout message from
                // failing the request that is started next.
                case RESULT_SUCCESS: //请求接口成功
                    // 取消超时线程
                    cancelTimeout();

                    // 取出并删除arrRequestList中的第一个请求信息
                    HttpRequestWrap httpRequestWrap = null;
                    synchronized (arrRequestList) {
                        if (arrRequestList.size() > 0) {
                            // The head is the request that produced this reply, since wrapHandler
                            // forwards only replies from the current head.
                            httpRequestWrap = arrRequestList.remove(0);
                        }
                    }

                    // 对请求的结果进行处理
                    if (httpRequestWrap != null && httpRequestWrap.aCallBack != null) {
                        String aUrl = httpRequestWrap.aUrl;
                        // obj carries the response returned by HttpService.get or post, trimmed
                        // before it reaches the callback.
                        String result = msg.obj.toString().trim();
                        httpRequestWrap.aCallBack.result(aUrl, true, result);
                    }

                    // 继续一个请求
                    synchronized (arrRequestList) {
                        if (arrRequestList.size() > 0) {
                            HttpRequestWrap productWrap = arrRequestList.get(0);
                            if (productWrap.aParams == null) { // get请求
                                // Resetting shuts down the executor, so a previous request still
                                // running, for example one that timed out, cannot hold the next
                                // one behind it on the single worker thread.
                                DataService.reset();
                                DataService.get(productWrap.aUrl, wrapHandler(productWrap), RESULT_SUCCESS, RESULT_FAIL);
                            } else { // post请求
                                DataService.reset();
                                DataService.post(productWrap.aUrl, productWrap.aParams, wrapHandler(productWrap), RESULT_SUCCESS, RESULT_FAIL);
                            }
                            setTimeout(); // 设置等待响应的超时线程
                        }
                    }
                    break;

                case RESULT_FAIL: // 请求接口失败
                    // 取消超时线程
                    cancelTimeout();

                    // 取出并删除arrRequestList中的第一个请求信息
                    httpRequestWrap = null;
                    synchronized (arrRequestList) {
                        if (arrRequestList.size() > 0) {
                            httpRequestWrap = arrRequestList.remove(0);
                        }
                    }

                    // 对失败的请求作出处理
                    if (httpRequestWrap != null && httpRequestWrap.aCallBack != null) {
                        String aUrl = httpRequestWrap.aUrl;
                        // Same steps as the success case, but the callback gets isSuccess false
                        // and a fixed message instead of the exception details, which DataService
                        // only logs.
                        String result = "网络异常";
                        httpRequestWrap.aCallBack.result(aUrl, false, result);
                    }

                    // 继续一个请求
                    synchronized (arrRequestList) {
                        if (arrRequestList.size() > 0) {
                            HttpRequestWrap productWrap = arrRequestList.get(0);
                            if (productWrap.aParams == null) { // get请求
                                DataService.reset();
                                DataService.get(productWrap.aUrl, wrapHandler(productWrap),
                                        RESULT_SUCCESS, RESULT_FAIL);
                            } else { // post请求
                                DataService.reset();
                                DataService.post(productWrap.aUrl, productWrap.aParams,
                                        wrapHandler(productWrap), RESULT_SUCCESS, RESULT_FAIL);
                            }
                            setTimeout(); // 设置等待响应的超时线程
                        }
                    }


                    break;

                // Timeout code, sent by the setTimeout thread straight to handler so wrapHandler
                // never filters it. It fails the head request like RESULT_FAIL, and any reply that
                // request sends later is dropped by wrapHandler because the request is no longer
                // at the head.
                case 12345:
                    cancelTimeout();
                    // 取出并删除arrRequestList中的第一个请求信息
                    httpRequestWrap = null;
                    synchronized (arrRequestList) {
                        if (arrRequestList.size() > 0) {
                            httpRequestWrap = arrRequestList.remove(0);
                        }
                    }
                    // 删除第一个失败的请求做处理
                    if (httpRequestWrap != null && httpRequestWrap.aCallBack != null) {
                        httpRequestWrap.aCallBack.result(httpRequestWrap.aUrl, false, "网络异常");
                    }
                    //继续一个请求
                    synchronized (arrRequestList) {
                        if (arrRequestList.size() > 0) {
                            HttpRequestWrap productWrap = arrRequestList.get(0);
                            if (productWrap.aParams == null) { // get请求
                                DataService.reset();
                                DataService.get(productWrap.aUrl, wrapHandler(productWrap),
                                        RESULT_SUCCESS, RESULT_FAIL);
                            } else { // post请求
                                DataService.reset();
                                DataService.post(productWrap.aUrl, productWrap.aParams,
                                        wrapHandler(productWrap), RESULT_SUCCESS, RESULT_FAIL);
                            }
                            setTimeout(); // 设置等待响应的超时线程
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * At most one timer thread exists because setTimeout cancels the old one first; null when no
     * timeout is pending.
     */
    private static Thread thdTimeout = null;

    /**
     * Passes a reply on to handler only while its request is still at the head of arrRequestList.
     */
    private static Handler wrapHandler(final HttpRequestWrap wrap) {
        // Shares handler's looper, so the forwarded handleMessage call runs on the same thread as
        // every other result. The head is compared by identity, so two queued requests with the
        // same URL are still told apart.
        return new Handler(handler.getLooper()) {
            public void handleMessage(Message msg) {
                synchronized (arrRequestList) {
                    if (arrRequestList.isEmpty() || arrRequestList.get(0) != wrap) {
                        return;
                    }
                }
                handler.handleMessage(msg);
            }
        };
    }

    /**
     * 取消超时线程，用于取消等待网络请求响应的超时线程
     */
    private static void cancelTimeout() {
        if (thdTimeout != null) {
            thdTimeout.interrupt();
            try {
                // Waits up to 3.6 seconds for the timer thread to end after the interrupt.
                thdTimeout.join(3600);
            } catch (InterruptedException e) {
                L.e("error--", e);
            }
            // Removes a timeout message the thread may have queued before the interrupt reached
            // it, so that message cannot fail a later request.
            handler.removeMessages(12345);

            thdTimeout = null;
        }
    }

    /**
     * 开始进行HTTP请求操作。将网络请求的相关信息保存到arrRequestList中，如果发现arrRequestList
     * 中只有1个元素，那么就以线程方式开始请求，并开始计时
     * @param httpRequestWrap 网络请求的相关信息
     */
    private static void doHttpAction(HttpRequestWrap httpRequestWrap) {
        synchronized (arrRequestList) {
            // Example: calling startHttpGet for A, B and C in a row starts only A here; B and C
            // wait until handler starts each one after the previous reply or timeout.
            arrRequestList.add(httpRequestWrap);
            // 如果只有一个，那么就开始请求
            if (arrRequestList.size() == 1) {
                if (httpRequestWrap.aParams == null) {// GET请求
                    DataService.get(httpRequestWrap.aUrl, wrapHandler(httpRequestWrap), RESULT_SUCCESS, RESULT_FAIL);
                } else {// POST请求
                    DataService.post(httpRequestWrap.aUrl, httpRequestWrap.aParams, wrapHandler(httpRequestWrap),
                            RESULT_SUCCESS, RESULT_FAIL);
                }

                setTimeout();
            }
        }
    }

    /**
     * 设置HTTP线程等待时间，如果超过这个时间，那就认为是超时了，以防一直在等待中...
     */
    private static void setTimeout() {
        // Cancels any earlier timer so that only the newest head request is being timed.
        cancelTimeout();

        thdTimeout = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 超时方式：10秒
                    Thread.sleep(10 * 1000);
                    // Reached only if the full 10 seconds pass without an interrupt; an interrupt
                    // ends the thread without sending anything.
                    Message msgSend = handler.obtainMessage(12345);
                    msgSend.sendToTarget();
                } catch (InterruptedException e) {
                    L.e("error--", e);
                }
            }
        });

        thdTimeout.start();
    }

    /**
     * 通过GET方式进行HTTP请求
     * @param url 请求的URL地址
     * @param callBack 返回的请求结果
     */
    public static void startHttpGet(String url, HttpResultCallback callBack) {
        HttpRequestWrap httpRequestWrap = new HttpRequestWrap(callBack, url, null);
        doHttpAction(httpRequestWrap);
    }

    /**
     * 通过POST方式进行HTTP请求
     * @param url 请求URL地址
     * @param params POST请求参数，<key,value>型
     * @param callBack 返回的请求结果
     */
    public static void startHttpPost(String url, Map<String, String> params, HttpResultCallback callBack) {
        // A null params map here sends the request as a GET, because doHttpAction and handler
        // choose POST only when aParams is non-null.
        HttpRequestWrap httpRequestWrap = new HttpRequestWrap(callBack, url, params);
        doHttpAction(httpRequestWrap);
    }

}
