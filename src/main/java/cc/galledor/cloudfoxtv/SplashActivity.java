/*
 * Routes the launch to the login screen or the board, then finishes itself so that Back from the
 * next screen does not return here.
 */
package cc.galledor.cloudfoxtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.user.LoginActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved password means the user is still logged in.
        String password = new Persistent().getPassword();
        // A null or empty saved password both count as logged out.
        if (password == null || password.length() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
