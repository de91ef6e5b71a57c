/*
 * Keeps a process-wide static list of new call entries, matched with equals(). update adds an
 * entry or replaces its equal, trySpeaker queues a matching entry on the Speaker and takes it out
 * of the list, and removeUnreadCallInfo hands removal to CallInfoUtil.
 */
package cc.galledor.cloudfoxtv.repository;

import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;
import cc.galledor.cloudfoxtv.pojo.SocketCallInfo;
import cc.galledor.cloudfoxtv.utils.CallInfoUtil;
import cc.galledor.cloudfoxtv.utils.Speaker;

import java.util.ArrayList;

public class UnreadCallInfoUtils {
    public static ArrayList<SocketCallInfo> mNewCallInfos = new ArrayList<>();

    public static SocketCallInfo trySpeaker(CallMessageInfo unReadInfo) {
        SocketCallInfo result = null;
        if (mNewCallInfos != null && mNewCallInfos.contains(unReadInfo)) {
            int preIndex = mNewCallInfos.indexOf(unReadInfo);
            // The entry is queued for speech before it is removed, and the removed entry is
            // returned; null means no match.
            Speaker.getInstance().enqueue(mNewCallInfos.get(preIndex));
            result = mNewCallInfos.remove(preIndex);
        }
        return result;
    }

    public static void removeUnreadCallInfo(SocketCallInfo callInfo, boolean isCancel) {
        if (mNewCallInfos != null) {
            if (mNewCallInfos.contains(callInfo)) {
                CallInfoUtil.removeFromSocketCallInfo(callInfo, mNewCallInfos, isCancel);
            }
        }
    }

    public static void update(SocketCallInfo lastCallInfo) {
        if (mNewCallInfos != null) {
            int indexInNewCalls = mNewCallInfos.indexOf(lastCallInfo);
            // A negative index means no equal entry, so it is appended; otherwise the newer object
            // replaces the old one in place.
            if (indexInNewCalls < 0) {
                mNewCallInfos.add(lastCallInfo);
            } else {
                mNewCallInfos.set(indexInNewCalls, lastCallInfo);
            }
        }
    }
}
