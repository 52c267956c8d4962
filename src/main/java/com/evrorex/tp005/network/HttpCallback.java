/*
 * Callback contract for one HTTP request's lifecycle: start, finish with a success flag and
 * response text, cancel, timeout and no-network notices, mostly tagged with a thread name.
 */
package com.evrorex.tp005.network;

public interface HttpCallback {
    /**
     * 开始请求接口数据
     */
    public void onStartRequest(String threadName);

    /**
     * 请求结束,返回请求的数据
     */
    public void onFinish(boolean is_succ, String respond, String threadName);

    /**
     * 取消请求
     */
    public void onCancel(String threadName);

    /**
     * 请求超时
     */
    public void onScokedTimeOut(boolean timeoutType);

    /**
     * 没有网络的情况
     */
    public void onScokedNo(boolean result);
}
