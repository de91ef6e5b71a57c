/*
 * Holds one call event that Gson parses from JSON through the @SerializedName keys.
 * convertCallMessageInfo turns it into a CallMessageInfo for storage. equals compares it with
 * another SocketCallInfo, or with such a stored CallMessageInfo, by call address and key name.
 */
package cc.galledor.cloudfoxtv.pojo;

import cc.galledor.cloudfoxtv.utils.EUtil;

import com.google.gson.annotations.SerializedName;

public class SocketCallInfo {

    public static final String KEY_TYPE_DUOJIAN = "duojian";
    public static final String KEY_TYPE_DANJIAN = "danjian";

    @SerializedName("call_log_id")
    public String callLogId;
    @SerializedName("title")
    public String title;
    @SerializedName("time")
    public long time;
    @SerializedName("call_voice")
    public String callVoice;
    @SerializedName("calladdr")
    public String callAddr;
    @SerializedName("content")
    public String content;
    @SerializedName("machine_name")
    public String machineName;
    @SerializedName("keyname")
    public String keyName;
    @SerializedName("anjianleixing")
    public String keyType;

    /**
     * time fills both addTime and callTime, keyName goes into callContent, and content goes into
     * callName. title, callVoice and keyType are not copied, and the other message fields keep
     * their defaults.
     */
    public CallMessageInfo convertCallMessageInfo() {
        CallMessageInfo msgInfo = new CallMessageInfo();
        msgInfo.addTime = time;
        msgInfo.callTime = time;
        msgInfo.callAddr = callAddr;
        msgInfo.callContent = keyName;
        msgInfo.machineName = machineName;
        msgInfo.callLogId = callLogId;
        msgInfo.callName = content;
        return msgInfo;
    }

    /**
     * Two values match when callAddr and keyName agree. Against a CallMessageInfo, keyName is
     * compared with callContent, the field that convertCallMessageInfo copies it into, so a
     * converted message equals its source.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj == this) {
            isEqual = true;
        } else if (obj instanceof SocketCallInfo) {
            SocketCallInfo other = (SocketCallInfo) obj;
            isEqual = EUtil.isEquals(other.callAddr, callAddr)
                    && EUtil.isEquals(other.keyName, keyName);
        } else if (obj instanceof CallMessageInfo) {
            CallMessageInfo other = (CallMessageInfo) obj;
            isEqual = EUtil.isEquals(other.callAddr, callAddr)
                    && EUtil.isEquals(other.callContent, keyName);
        } else {
            isEqual = super.equals(obj);
        }
        return isEqual;
    }
}
