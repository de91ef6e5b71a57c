/*
 * Lists what a board screen must answer to: receiving the whole call list or one new call, showing
 * loading and its failure, applying colours per call content, and logging out.
 */
package cc.galledor.cloudfoxtv.homepage;

import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;

import java.util.List;
import java.util.Map;

/**
 * The board that MainGridPresenter drives.
 */
public interface CallMessageViewer {

    void setCallMessageData(List<CallMessageInfo> callListData, boolean anim);

    void onNewMessage(CallMessageInfo callMessageInfo);

    void showLoading();

    void hideLoading();

    void showLoadingFailure(String failureMsg);

    void logout(boolean notifyLogout);

    void setCallColorInfos(Map<String, CallColorInfo> colorInfos);
}
