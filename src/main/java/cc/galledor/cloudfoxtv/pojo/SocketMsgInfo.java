/*
 * Gson model for a message that carries a type string and, under the key sys, counts of system,
 * call and all messages; its other fields come from ResultInfo.
 */
package cc.galledor.cloudfoxtv.pojo;

import com.google.gson.annotations.SerializedName;

public class SocketMsgInfo extends ResultInfo{

    @SerializedName("type")
    public String msgType;
    @SerializedName("sys")
    public MsgCountInfo sysCountInfo;

    public static class MsgCountInfo {
        @SerializedName("syscount")
        public int sysCount;
        @SerializedName("callcount")
        public int callCount;
        @SerializedName("allcount")
        public int allCount;
    }
}
