/*
 * Base class for request result handlers: onSuccess does nothing unless overridden, and onError
 * must be implemented.
 */
package sdk.ads.core.callback;

/**
 * 网络请求结果回调，在主线程调用
 */
public abstract class RequestCallback {

    public void onSuccess(String body) {
    }

    public abstract void onError(int code, String errMsg);
}
