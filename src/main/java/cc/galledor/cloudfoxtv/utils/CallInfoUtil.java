/*
 * Decides which pending calls a cancel or dispose message clears, and removes those calls from a
 * list of socket calls or call messages. Fields are compared with EUtil.isEquals, so two null
 * fields count as equal.
 */
package cc.galledor.cloudfoxtv.utils;

import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;
import cc.galledor.cloudfoxtv.pojo.SocketCallInfo;

import java.util.ArrayList;
import java.util.List;

public class CallInfoUtil {

    public static boolean isCancel(SocketCallInfo cancelInfo, SocketCallInfo callInfo) {
        // When keyType is "danjian", a cancel must match both the key name and the address;
        // otherwise the address alone decides, so one cancel clears every call at that address.
        if ("danjian".equals(cancelInfo.keyType)) {
            return EUtil.isEquals(cancelInfo.keyName,callInfo.keyName) && EUtil.isEquals(cancelInfo.callAddr,callInfo.callAddr);
        } else {
            return EUtil.isEquals(cancelInfo.callAddr,callInfo.callAddr);
        }
    }
    public static boolean isCancel(SocketCallInfo cancelInfo, CallMessageInfo callInfo) {
        if ("danjian".equals(cancelInfo.keyType)) {
            // On the message side, keyName is compared with the message's callContent.
            return EUtil.isEquals(cancelInfo.keyName,callInfo.callContent) && EUtil.isEquals(cancelInfo.callAddr,callInfo.callAddr);
        } else {
            return EUtil.isEquals(cancelInfo.callAddr,callInfo.callAddr);
        }
    }

    public static boolean isDispose(SocketCallInfo disposeInfo, SocketCallInfo callInfo) {
        return EUtil.isEquals(disposeInfo.callAddr,callInfo.callAddr) && EUtil.isEquals(disposeInfo.keyName,callInfo.keyName);
    }

    public static boolean isDispose(SocketCallInfo disposeInfo, CallMessageInfo callInfo) {
        return EUtil.isEquals(disposeInfo.callAddr,callInfo.callAddr) && EUtil.isEquals(disposeInfo.keyName,callInfo.callContent);
    }

    /**
     * Walks a snapshot copy from the last index down and removes matches from the caller's list by
     * index; going downward keeps the lower indices valid. For [A, B, C] with A and C matching, i
     * = 2 removes C, i = 1 keeps B and i = 0 removes A, leaving [B]. True selects the cancel rule,
     * false the dispose rule.
     */
    public static void removeFromSocketCallInfo(SocketCallInfo callInfo, List<SocketCallInfo> list, boolean isCancel) {
        ArrayList<SocketCallInfo> removeList = new ArrayList<>(list);
        if (isCancel) {
            for (int i = removeList.size() - 1; i >= 0; i--) {
                if (CallInfoUtil.isCancel(callInfo, removeList.get(i))) {
                    list.remove(i);
                }
            }
        } else {
            for (int i = removeList.size() - 1; i >= 0; i--) {
                if (CallInfoUtil.isDispose(callInfo, removeList.get(i))) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Uses the same descending removal as removeFromSocketCallInfo, with the call-message match
     * rules.
     */
    public static void removeFromCallMessageInfo(SocketCallInfo callInfo, List<CallMessageInfo> list, boolean isCancel) {
        ArrayList<CallMessageInfo> removeList = new ArrayList<>(list);
        if (isCancel) {
            for (int i = removeList.size() - 1; i >= 0; i--) {
                if (CallInfoUtil.isCancel(callInfo, removeList.get(i))) {
                    list.remove(i);
                }
            }
        } else {
            for (int i = removeList.size() - 1; i >= 0; i--) {
                if (CallInfoUtil.isDispose(callInfo, removeList.get(i))) {
                    list.remove(i);
                }
            }
        }
    }

}
