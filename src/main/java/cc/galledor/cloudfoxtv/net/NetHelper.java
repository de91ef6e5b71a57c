/*
 * Holds one shared Retrofit client for the call server, created lazily. Every request passes an
 * OkHttp interceptor that looks up the current user in Persistent when the request is sent. If
 * that user has a session, the interceptor adds it as a PHPSESSID cookie, so a later login or
 * logout takes effect without rebuilding the client. Replies are parsed with the app's Gson and
 * delivered as RxJava Observables. simpleEncode hashes passwords.
 */
package cc.galledor.cloudfoxtv.net;

import cc.galledor.cloudfoxtv.pojo.UserInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.utils.EUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The call server's API. Requests carry the session of the saved user, given at login.
 */
public class NetHelper {
    private static NetHelper mNetHelper;
    private ApiService mApiService;

    /**
     * synchronized so two threads cannot each build a client.
     */
    public static synchronized NetHelper getInstance() {
        if (mNetHelper == null) {
            mNetHelper = new NetHelper();
        }
        return mNetHelper;
    }

    private NetHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Persistent persistent = new Persistent();
                        String userId = persistent.getCurrentUserId();
                        UserInfo userInfo = userId == null ? null : persistent.getUserInfo(userId);
                        // With no current user, no stored info or no session, the request is sent
                        // unchanged.
                        if (userInfo != null && userInfo.sessionId != null) {
                            // header replaces any Cookie header already on the request instead of
                            // adding a second one.
                            request = request.newBuilder().header("Cookie", "PHPSESSID=" + userInfo.sessionId).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        mApiService = new Retrofit.Builder()
                .baseUrl(NetConfig.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(EUtil.getGson()))
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        return mApiService;
    }

    /**
     * The password as the call server takes it: the lowercase hex MD5 of its UTF-8 bytes.
     */
    public static String simpleEncode(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder result = new StringBuilder();
            for (byte b : hash) {
                // Each byte gives two lowercase hex digits, high nibble first, so 16 bytes become
                // 32 characters. The & 0xf undoes sign extension: byte 0xF3 shifted gives -1,
                // masked to 15, so it prints f3.
                result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
