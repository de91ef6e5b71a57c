/*
 * Opens the call board. It picks a fragment by screen orientation, gives it a new presenter, and
 * asks SocketService to connect. It listens on the RxBus to leave for the home screen when the
 * board empties. Visibility is tracked from onStart to onStop, and key presses reach the fragment
 * before the default handling.
 */
package cc.galledor.cloudfoxtv.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import cc.galledor.cloudfoxtv.BaseActivity;
import cc.galledor.cloudfoxtv.BaseFragment;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.SocketService;
import cc.galledor.cloudfoxtv.pojo.HideOnNoCall;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * Hosts the board: the table list on a portrait screen, the grid on a landscape one.
 */
public class MainActivity extends BaseActivity {

    /**
     * True while the board is on screen; SocketService brings it back on a new call otherwise.
     */
    public static boolean isVisible;

    private BaseFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Any orientation other than portrait, including landscape and undefined, gets the grid.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            MainListFragment fragment = new MainListFragment();
            // The presenter takes the fragment it drives, and the fragment takes the presenter
            // back, so each is wired to the other before the transaction.
            fragment.setPresenter(new MainGridPresenter(fragment));
            mFragment = fragment;
        } else {
            MainGridFragment fragment = new MainGridFragment();
            fragment.setPresenter(new MainGridPresenter(fragment));
            mFragment = fragment;
        }
        // replace clears whatever fragment already sits in the container, so a recreated activity
        // shows only the new board.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, mFragment).commit();

        // Registered here and unregistered in onDestroy, so the bus delivers onHideOnNoCall only
        // while this activity exists.
        RxBus.get().register(this);
        // Sent on every creation, including after a rotation.
        startService(SocketService.createIntent(SocketService.ACTION_CONNECT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the fragment consumes stop here; all others, such as Back, get the activity's
        // default handling.
        return mFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * The board has emptied: go to the home screen until the next call arrives.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onHideOnNoCall(HideOnNoCall event) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // The home screen runs outside this app's task, so it is started as a new task.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
