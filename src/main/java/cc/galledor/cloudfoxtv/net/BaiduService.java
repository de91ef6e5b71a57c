/*
 * Retrofit endpoints for the speech service: one trades client credentials for an access token,
 * the other posts synthesis parameters and returns the raw audio body.
 */
package cc.galledor.cloudfoxtv.net;

import cc.galledor.cloudfoxtv.pojo.BaiduAccessTokenInfo;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface BaiduService {

    @POST("/oauth/2.0/token")
    Observable<BaiduAccessTokenInfo> getAccessToken(@Query("grant_type") String grantType,
                                                    @Query("client_id") String apiKey,
                                                    @Query("client_secret") String secretKey);

    /**
     * encoded = true sends the map values as given, without Retrofit percent-encoding them;
     * Text2AudioParams.toHashMap builds this map.
     */
    @POST("/text2audio")
    Observable<ResponseBody> text2Audio(@QueryMap(encoded = true) HashMap<String, String> text2AudioParams);
}
