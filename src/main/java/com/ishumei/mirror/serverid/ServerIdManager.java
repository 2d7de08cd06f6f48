/*
 * Requests a server-side device identifier. The request body is built lazily when the network
 * layer first asks for it, and the request is queued through the shared dispatcher. The singleton
 * is itself the success listener: onSuccess stores the returned device id and extra info, caches
 * the response data and tells the dispatcher the request succeeded. Failures go through
 * handleResult, which reports most errors, maps positive codes to -3 for the registered callback
 * and clears the serverId that getBody set when it computed the payload.
 */
package com.ishumei.mirror.serverid;

import android.util.Log;

import com.ishumei.mirror.net.http.NetRequest;
import com.ishumei.mirror.net.http.RequestError;
import com.ishumei.mirror.net.http.ResponseCallbacks;
import com.ishumei.mirror.net.http.TimeoutRetryPolicy;
import com.ishumei.mirror.request.RequestDispatcher;
import com.ishumei.mirror.request.ServerIdRequest;
import com.ishumei.mirror.request.ServerIdResponse;
import com.ishumei.mirror.smantifraud.SmAntiFraud;
import com.ishumei.mirror.storage.IdStore;
import com.ishumei.mirror.storage.cache.LocalCache;
import com.ishumei.mirror.util.StringDecoder;

public class ServerIdManager implements ResponseCallbacks.SuccessListener<ServerIdResponse> {
    /**
     * Created lazily by getInstance under the class lock, so every caller shares one manager and
     * one serverId field.
     */
    private static ServerIdManager instance;
    private static final String LOG_TAG = "Smlog";
    /**
     * Holds the payload computed the first time a request body is built, and goes back to null
     * when the request fails; handleResult sends its current value with each error report.
     */
    String serverId;

    private ServerIdManager() {
    }

    /**
     * 单例 获取ServerIdManager实例
     * @return ServerIdManager实例
     */
    public static synchronized ServerIdManager getInstance() {
        if (instance == null) {
            instance = new ServerIdManager();
        }
        return instance;
    }

    /**
     * ServerId 获取失败时处理
     * @param requestError 请求错误
     * @param appKey
     */
    private void handleResult(RequestError requestError, String appKey) {
        int errorCode = requestError.code;
        // Code 1902 is the only code that skips the report; every other code, including zero or
        // negative ones, is reported with the app key, the current serverId and the id state.
        switch (errorCode) {
            case 1902:
                break;
            default:
                ErrorReporter.report(appKey, serverId, IdStateManager.getInstance()
                        .getState());
                break;
        }

        // Positive codes become -3 before they reach the external callback, while zero and
        // negative codes pass through unchanged; for example 1902 becomes -3 and -1 stays -1.
        if (errorCode > 0) {
            errorCode = -3;
        }
        if (SmAntiFraud.getServerIdCallback() != null) {
            SmAntiFraud.getServerIdCallback().onError(errorCode);
        }
        serverId = null;
    }
    /**
     *计算 ServerId
     * @return ServerId
     * @throws Exception 计算失败时
     */
    private static String computeServerId() throws Exception {
        // Defaults to true, so a missing id state still sets the subsequent bit.
        boolean hasSubsequent = true;
        boolean needBatch = false;
        IdState state = IdStateManager.getInstance().getState();
        if(state != null )
            hasSubsequent = state.hasSubsequent();
        needBatch = SmAntiFraud.option.isNeedBatch();
        // Packs both options into two bits, value 2 for hasSubsequent and value 1 for needBatch;
        // with no state and batching off the flag is 2, and with both set it is 3.
        int flags = 0;
        flags |= hasSubsequent ? 2 : 0;
        flags |= needBatch ? 1 : 0;
        return PayloadBuilder.getInstance().build(flags);
    }

    private static void handleSuccess(ServerIdResponse response) {
        Log.i(LOG_TAG, StringDecoder.decode("8c8a9c9c9a8c8c"));
        IdStore.getInstance()
                .save(response.deviceId, response.extraInfo);
        LocalCache.getInstance()
                .put(response.getCacheData(), true);
        RequestDispatcher.getInstance().notifySuccess();
    }

    /**
     * 请求成功回调
     * @param response 响应数据
     */
    @Override
    public void onSuccess(ServerIdResponse response) {
        Log.i(LOG_TAG, StringDecoder.decode("8c8a9c9c9a8c8c"));
        IdStore.getInstance()
                .save(response.deviceId, response.extraInfo);
        LocalCache.getInstance()
                .put(response.getCacheData(), true);
        RequestDispatcher.getInstance().notifySuccess();
    }

    /**
     * Builds an anonymous ServerIdRequest whose failure listener forwards to handleResult with the
     * same appKey.
     */
    public final void requestServerId(final String vcKey, final String appKey) {
        final NetRequest request = new ServerIdRequest(vcKey, appKey, this, new ResponseCallbacks.FailureListener() {
            @Override
            public final void onFailure(RequestError requestError) {
                handleResult(requestError, appKey);
            }
        }) {
            @Override
            public final byte[] getBody() {
                try {
                    // The payload is computed only while bodyText is null, so repeated getBody
                    // calls on one request reuse it instead of rebuilding it.
                    if(bodyText == null){
                        String payload = computeServerId();
                        serverId = payload;
                        bodyText = payload;
                    }
                } catch (Exception e) {
                    // When computing fails, bodyText stays null and the exception is only logged;
                    // super.getBody is still called.
                    bodyText = null;
                    ErrorLogger.Holder.INSTANCE.log(e);
                }
                return super.getBody();
            }
        };

        request.setRetryPolicy(new TimeoutRetryPolicy(30000, 0, 0F));
        // The request goes to the shared dispatcher only after its retry policy is set.
        RequestDispatcher.getInstance().enqueue(request);
    }
}
