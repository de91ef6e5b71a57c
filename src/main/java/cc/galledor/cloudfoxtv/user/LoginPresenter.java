/*
 * Validates the three login fields, sends a login request and reports each outcome to a
 * LoginViewer. The checks run in order (admin, employee, password), and the first empty field gets
 * its hint and ends the attempt. The request runs on the io scheduler, where a successful reply's
 * data object is parsed into a UserInfo and saved together with the current user id. The result
 * then moves to the main thread, which hides the loading view and either saves the credentials and
 * opens the main screen or shows the server's message.
 */
package cc.galledor.cloudfoxtv.user;

import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.NetHelper;
import cc.galledor.cloudfoxtv.pojo.ResultInfo;
import cc.galledor.cloudfoxtv.pojo.UserInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.utils.EUtil;
import cc.galledor.cloudfoxtv.utils.StringUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter {

    /**
     * Must be set through setLoginViewer before attemptLogin, which calls it without a null check.
     */
    private LoginViewer mLoginViewer;

    private String adminUsername;
    private String employeeUsername;
    private String password;

    public void setLoginViewer(LoginViewer loginViewer) {
        mLoginViewer = loginViewer;
    }

    public LoginViewer getLoginViewer() {
        return mLoginViewer;
    }

    public void attemptLogin(final String adminUsername, final String employeeUsername, final String password) {

        if (adminUsername == null || adminUsername.length() == 0) {
            mLoginViewer.hintInputAdminUsername();
            return;
        }

        if (employeeUsername == null || employeeUsername.length() == 0) {
            mLoginViewer.hintInputEmployeeUsername();
            return;
        }

        if (password == null || password.length() == 0) {
            mLoginViewer.hintInputPassword();
            return;
        }

        // Loading is shown only after all three fields pass, so a hint never leaves a progress
        // dialog open.
        mLoginViewer.showLoading();

        this.adminUsername = adminUsername;
        this.employeeUsername = employeeUsername == null || employeeUsername.length() == 0 ? null : employeeUsername;
        this.password = password;

        Observable<ResultInfo> request;
        if (this.employeeUsername == null) {
            // The password goes through NetHelper.simpleEncode before it is sent, in both request
            // branches.
            request = NetHelper.getInstance().getApiService().adminLogin(this.adminUsername, NetHelper.simpleEncode(this.password));
        } else {
            request = NetHelper.getInstance().getApiService().employeeLogin(this.adminUsername, this.employeeUsername, NetHelper.simpleEncode(this.password));
        }

        request.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<ResultInfo, ResultInfo>() {
            @Override
            public ResultInfo call(ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    // The JSON parsing and saving run inside map on the io thread, off the main
                    // thread. An exception thrown here reaches the error action below and is shown
                    // as a network error.
                    UserInfo userInfo = EUtil.getGson().fromJson(resultInfo.getDataObj(),UserInfo.class);
                    Persistent persistent = new Persistent();
                    persistent.saveUserInfo(userInfo);
                    persistent.saveCurrentUserId(userInfo.userId);
                }
                return resultInfo;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultInfo>() {
            @Override
            public void call(ResultInfo resultInfo) {
                mLoginViewer.hideLoading();
                if (resultInfo.isSuccess()) {
                    Persistent persistent = new Persistent();
                    persistent.saveAdminUsername(adminUsername);
                    persistent.saveEmployeeUsername(employeeUsername);
                    persistent.savePassword(password);

                    mLoginViewer.showMainActivity();
                } else {
                    mLoginViewer.showLoginFailure(resultInfo.info);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Both request failures and exceptions thrown upstream end here; the loading view
                // is hidden before the generic error tip is shown.
                mLoginViewer.hideLoading();
                mLoginViewer.showLoginFailure(StringUtil.getString(R.string.warn_net_error));
            }
        });


    }

    interface LoginViewer {
        void hintInputAdminUsername();
        void hintInputEmployeeUsername();
        void hintInputPassword();
        void showLoading();
        void hideLoading();
        void showMainActivity();
        void showLoginFailure(String msg);
    }

}
