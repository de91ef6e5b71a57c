/*
 * Rx action that turns a failed ResultInfo into a thrown ServerDeniedError, so the stream ends
 * with an error carrying that result.
 */
package cc.galledor.cloudfoxtv.net;

import cc.galledor.cloudfoxtv.pojo.ResultInfo;

import rx.functions.Action1;

public class CheckSuccessAction implements Action1<ResultInfo> {
    @Override
    public void call(ResultInfo resultInfo) {
        if (!resultInfo.isSuccess()) {
            throw new ServerDeniedError(resultInfo);
        }
    }
}
