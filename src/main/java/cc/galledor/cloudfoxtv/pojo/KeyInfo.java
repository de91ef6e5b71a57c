/*
 * Gson model of one key record, with JSON keys mapped onto fields. add_time is kept as a String
 * here, while the other models read their add_time as a long.
 */
package cc.galledor.cloudfoxtv.pojo;

import com.google.gson.annotations.SerializedName;

public class KeyInfo {

    @SerializedName("call_key_id")
    public String callKeyId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("key_name")
    public String keyName;
    @SerializedName("key_status")
    public int keyStatus;
    @SerializedName("status")
    public int status;
    @SerializedName("add_time")
    public String addTime;
    @SerializedName("code")
    public String code;

}
