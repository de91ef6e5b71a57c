/*
 * Declares the call server's endpoints as Retrofit requests, each giving an RxJava Observable of
 * ResultInfo: two kinds of login, a paged call log filtered by status, the user settings and the
 * key list. All of them call index.php and are told apart by the m and a query parameters.
 */
package cc.galledor.cloudfoxtv.net;

import cc.galledor.cloudfoxtv.pojo.ResultInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {

    @GET("index.php?m=public&a=login")
    Observable<ResultInfo> employeeLogin(
            @Query("mainmobile") String mainMobile,
            @Query("username") String username,
            @Query("password") String password);

    /**
     * type=1 separates this login from the employee one on the same path.
     */
    @GET("index.php?m=public&a=login&type=1")
    Observable<ResultInfo> adminLogin(
            @Query("mobile") String mobile,
            @Query("password") String password);

    @GET("index.php?m=index&a=calllog&newverion=1")
    Observable<ResultInfo> getCallLog(@Query("pageno") int page,
                                      @Query("pagesize") int pagesize,
                                      @Query("status") int status);

    @GET("index.php?m=index&a=setmain")
    Observable<ResultInfo> getUserSettings();


    @GET("index.php?m=user&a=callkey")
    Observable<ResultInfo> getKeyList();
}
