/*
 * Gson model of a user account that maps snake_case and lower-case JSON keys onto fields and
 * extends DBFlow's BaseModel. Times and counters are numeric, and flags such as sex, vip,
 * keyStatus and onWork are plain ints, so a key that is absent from the JSON leaves them at 0.
 */
package cc.galledor.cloudfoxtv.pojo;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.math.BigDecimal;

public class UserInfo extends BaseModel {

    @SerializedName("user_id")
    public String userId;
    @SerializedName("main_user_id")
    public String mainUserId;
    @SerializedName("imei")
    public String imei;
    @SerializedName("username")
    public String username;
    @SerializedName("real_name")
    public String realName;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("phoneversion")
    public String phoneVersion;
    @SerializedName("qq")
    public String qq;
    @SerializedName("email")
    public String email;
    @SerializedName("company")
    public String company;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("address")
    public String address;
    @SerializedName("add_time")
    public long addTime;
    @SerializedName("last_login_time")
    public long lastLoginTime;
    @SerializedName("login_cnt")
    public int loginCount;
    @SerializedName("sex")
    public int sex;
    /**
     * Gson reads the JSON number directly into a BigDecimal and keeps its decimal digits exactly,
     * while recharge below is read as a double.
     */
    @SerializedName("money")
    public BigDecimal money;
    @SerializedName("recharge")
    public double recharge;
    @SerializedName("status")
    public int status;
    @SerializedName("sessionid")
    public String sessionId;
    @SerializedName("vip")
    public int vip;
    @SerializedName("key_status")
    public int keyStatus;
    @SerializedName("onwork")
    public int onWork;
}
