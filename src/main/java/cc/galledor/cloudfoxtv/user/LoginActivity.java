/*
 * Login screen that acts as the view for LoginPresenter. It forwards the three typed fields to the
 * presenter and shows what the presenter asks for: field hints, a progress dialog, an error tip or
 * the move to MainActivity. On creation it shows an optional alert from the intent, sets the
 * version label and fills in the two usernames saved by earlier successful logins.
 */
package cc.galledor.cloudfoxtv.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.BaseActivity;
import cc.galledor.cloudfoxtv.CloudFoxApplication;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.utils.EUtil;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity implements LoginPresenter.LoginViewer {

    private EditText etAdmin,etEmployee,etPassword;
    private Button btnLogin;
    private TextView tvAppVersion;
    private LoginPresenter mLoginPresenter;

    public static final String EXTRA_ALERT = "extraAlert";

    /**
     * Built on the application context so it can be created outside an activity. A non-null alert
     * is shown in a dialog once the screen is created.
     */
    public static Intent createIntent(String alert) {
        Intent intent = new Intent(CloudFoxApplication.getInstance(), LoginActivity.class);
        intent.putExtra(EXTRA_ALERT, alert);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The presenter must hold this viewer before any click can reach attemptLogin, so it is
        // wired before findViews subscribes the listeners.
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.setLoginViewer(this);

        findViews();

        String alert = getIntent().getStringExtra(EXTRA_ALERT);
        if (alert != null) {
            getDM().showAlert(alert, null);
        }

    }

    private void findViews() {
        etAdmin = findViewById(R.id.et_admin);
        etEmployee = findViewById(R.id.et_employee);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        tvAppVersion = findViewById(R.id.tv_app_version);

        // If the package lookup fails, the version label is left unset; the stack trace is printed
        // and the screen carries on.
        try {
            tvAppVersion.setText(getString(R.string.app_version_,getPackageManager().getPackageInfo(getPackageName(),0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Persistent persistent = new Persistent();
        etAdmin.setText(persistent.getAdminUsername());
        etEmployee.setText(persistent.getEmployeeUsername());

        RxView.clicks(btnLogin).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                attemptLogin();
            }
        });

        // Every editor action on the password field starts a login, whatever its action id, just
        // like a button click.
        RxTextView.editorActions(etPassword).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        // Passes the untrimmed text of all three fields; the presenter decides which one counts as
        // empty.
        mLoginPresenter.attemptLogin(etAdmin.getText().toString(),etEmployee.getText().toString(),etPassword.getText().toString());
    }

    @Override
    public void hintInputAdminUsername() {
        EUtil.showTip(R.string.warn_admin_can_not_be_empty);
        etAdmin.requestFocus();
    }

    @Override
    public void hintInputEmployeeUsername() {
        EUtil.showTip(R.string.warn_employee_can_not_be_empty);
        etEmployee.requestFocus();
    }

    @Override
    public void hintInputPassword() {
        EUtil.showTip(R.string.warn_password_can_not_be_empty);
        etPassword.requestFocus();
    }

    @Override
    public void showLoading() {
        // Hides the soft keyboard tied to the password field, then opens a progress dialog with
        // fixed wait texts.
        EUtil.hideKeyboard(etPassword);
        getDM().showProgress(getString(R.string.please_wait),getString(R.string.user_loading_now));
    }

    @Override
    public void hideLoading() {
        getDM().dismiss();
    }

    @Override
    public void showMainActivity() {
        startActivity(new Intent(this,MainActivity.class));
        // Finishing takes the login screen off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void showLoginFailure(String msg) {
        EUtil.showTip(msg);
    }
}
