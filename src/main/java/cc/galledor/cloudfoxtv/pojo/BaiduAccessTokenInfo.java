package cc.galledor.cloudfoxtv.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The speech server's token reply; expiresIn is in seconds.
 */
public class BaiduAccessTokenInfo {

    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public long expiresIn;
}
