/*
 * Sends agent properties to the attached-property web API as a call that blocks the caller for up
 * to ten seconds. The constructor builds the API client and the agent credential once from the
 * context, and every put reuses them. Every failure path, whether an exception, an interruption or
 * a timeout, ends in a null return.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.WebApiUtils;
import jp.co.telvezo.bizagent.webapi.WebApis;
import jp.co.telvezo.optimallib.common.util.concurrent.BlockingTasks;

/**
 * エージェントプロパティを操作するユーティリティ.
 */
public class AgentPropertyRequests {
    private final AttachedPropertyApi mApi;
    private final AgentCredential mCredential;

    // 10 second.
    private static final long TIMEOUT = 10000;

    /**
     * コンストラクタ.
     *
     * @param context Application Context
     */
    public AgentPropertyRequests(Context context) {
        mApi = WebApis.createAttachedPropertyApi(context);
        mCredential = WebApiUtils.getAgentCredential(context);
    }

    /**
     * エージェントプロパティを登録・編集する.
     *
     * @param properties エージェントプロパティ
     *
     * @return WebAPIの結果。失敗時、タイムアウト時はnull
     */
    public final Object put(final AgentProperty[] properties) {
        try {
            // The callable runs through BlockingTasks.get with a limit of TIMEOUT milliseconds;
            // past that limit a TimeoutException leads to a null return.
            return BlockingTasks.get(new Callable<Object>() {
                @Override
                public Object call() {
                    Object result = null;
                    try {
                        result = mApi.putAgentProperty(mCredential, properties);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            }, TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, which was cleared when InterruptedException was thrown,
            // so callers further up the stack can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (TimeoutException e) {
            e.printStackTrace();
            return null;
        }
    }
}
