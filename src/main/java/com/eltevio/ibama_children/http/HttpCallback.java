/*
 * Adapts an xUtils string callback to a ResultCallback. Cancel, error and finish pass straight
 * through, while each successful body is parsed as JSON first. A retCode of "1000" is turned into
 * an InvalidSignEvent carrying retMsg on the global EventBus, and the caller's onSuccess is not
 * invoked for it.
 */
package com.eltevio.ibama_children.http;

import com.eltevio.ibama_children.domain.InvalidSignEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class HttpCallback implements Callback.CommonCallback<String> {

    private static final String TAG = HttpCallback.class.getSimpleName();

    private ResultCallback mResultCallback = null;

    public HttpCallback(ResultCallback resultCallback) {
        this.mResultCallback = resultCallback;
    }

    @Override
    public void onCancelled(CancelledException cex) {
        mResultCallback.onCancelled(cex);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        mResultCallback.onError(ex, isOnCallback);
    }

    @Override
    public void onFinished() {
        mResultCallback.onFinished();
    }

    @Override
    public void onSuccess(String result) {
        try {
            // If the body is not JSON or lacks retCode (or lacks retMsg on the "1000" path), a
            // JSONException is thrown and only printed, so the caller's onSuccess never runs for
            // such responses.
            JSONObject jsonObject = new JSONObject(result);
            String retCode = jsonObject.get("retCode").toString();
            if ("1000".equals(retCode)) {
                EventBus.getDefault().post(new InvalidSignEvent("invalid", jsonObject.get("retMsg").toString()));
            } else {
                mResultCallback.onSuccess(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface ResultCallback {
        void onCancelled(CancelledException cex);

        void onError(Throwable ex, boolean isOnCallback);

        void onFinished();

        void onSuccess(String result);

    }

}
