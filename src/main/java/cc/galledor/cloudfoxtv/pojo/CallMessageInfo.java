/*
 * Carries one call record as parsed by Gson from JSON, with each field bound to its JSON name by
 * @SerializedName. Two records count as the same call when both callAddr and callContent match.
 * The same rule extends to SocketCallInfo, whose keyName takes the place of callContent.
 */
package cc.galledor.cloudfoxtv.pojo;

import cc.galledor.cloudfoxtv.utils.EUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CallMessageInfo {
    @SerializedName("call_log_id")
    public String callLogId;
    @SerializedName("do_add_time")
    public long doTime;//到达时间

    @SerializedName("call_time")
    public long callTime;//叫号时间
    @SerializedName("call_addr")
    public String callAddr;//关键字
    @SerializedName("call_name")
    public String callName;//姓名
    @SerializedName("title")
    public String title;
    @SerializedName("call_content")
    public String callContent;//语音播报内容
    @SerializedName("dealtime")
    public long dealTime;//处理时间

    @SerializedName("add_time")
    public long addTime;
    @SerializedName("is_read")
    public int isRead;
    @SerializedName("type")
    public int type;
    @SerializedName("overtime")
    public int overtime;
    @SerializedName("status")
    public int status;

    @SerializedName("content")
    public String content;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("do_user_id")
    public String doUserId;
    @SerializedName("do_user_name")
    public String doUsername;
    @SerializedName("send_user_id")
    public String sendUserId;
    @SerializedName("main_user_id")
    public String mainUserId;

    @SerializedName("inser_name")
    public String insertName;
    @SerializedName("machine_id")
    public String machineId;
    @SerializedName("machine_name")
    public String machineName;

    @SerializedName("sendmsg_id")
    public String sendMsgId;

    /**
     * Comparing an object with itself returns true at once. Against a SocketCallInfo, callAddr
     * must match its callAddr and callContent must match its keyName. Against another
     * CallMessageInfo, both callAddr and callContent must match. Any other type falls through to
     * Object.equals, which is false here because identity was already ruled out.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof SocketCallInfo) {
                return EUtil.isEquals(callAddr, ((SocketCallInfo) obj).callAddr) &&
                        EUtil.isEquals(callContent, ((SocketCallInfo)obj).keyName);

            } else if (obj instanceof CallMessageInfo) {
                return EUtil.isEquals(callAddr, ((CallMessageInfo) obj).callAddr) &&
                        EUtil.isEquals(callContent, ((CallMessageInfo)obj).callContent);
            }
            return super.equals(obj);
        }
        return true;
    }

    /**
     * Built from the two fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(callAddr, callContent);
    }
}
