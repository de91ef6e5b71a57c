/*
 * Shows the calls as a table with a title row and dividers, or as plain rows after a style switch,
 * in a RecyclerView beside a clock that updates every second. It serves as the CallMessageViewer
 * for a MainGridPresenter and forwards its lifecycle calls to it. Remote-control keys scroll the
 * list or open a menu that switches the row style or logs out. Logout clears the saved password,
 * stops speech, asks SocketService to disconnect, opens LoginActivity and finishes the activity.
 */
package cc.galledor.cloudfoxtv.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.BaseFragment;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.SocketService;
import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.user.LoginActivity;
import cc.galledor.cloudfoxtv.utils.EUtil;
import cc.galledor.cloudfoxtv.utils.Speaker;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Table-style call list. setPresenter must run before onViewCreated, because the lifecycle
 * methods use the presenter without a null check.
 */
public class MainListFragment extends BaseFragment implements CallMessageViewer {
    private TextView tvCompany, tvSequenceNumber, tvCallName, tvCallContent, tvCallTime, tvMessageState;
    private TextView tvDate, tvTime;
    private RecyclerView rvMessage;
    private CallMessageAdapter mAdapter;
    private View tableTitle;
    /**
     * The four column dividers are shown or hidden together with the title row by changeItemStyle.
     */
    private View[] dividers;

    private MainGridPresenter mCallMessagePresenter;

    public void setPresenter(MainGridPresenter presenter) {
        this.mCallMessagePresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_list, container, false);
        findViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCallMessagePresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter resumes first; showTime then starts a new clock subscription, which
        // onPause cancels.
        mCallMessagePresenter.onResume();
        showTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCallMessagePresenter.onPause();
        // This subscription is the one created by the showTime call in onResume.
        mTimeSubscription.unsubscribe();
    }

    private void findViews(View rootView) {
        tvCompany = rootView.findViewById(R.id.tv_company);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvTime = rootView.findViewById(R.id.tv_time);
        tvSequenceNumber = rootView.findViewById(R.id.tv_sequence_number);
        tvCallName = rootView.findViewById(R.id.tv_call_name);
        tvCallContent = rootView.findViewById(R.id.tv_call_content);
        tvCallTime = rootView.findViewById(R.id.tv_call_time);
        tvMessageState = rootView.findViewById(R.id.tv_message_state);

        rvMessage = rootView.findViewById(R.id.rv_message);

        dividers = new View[4];
        dividers[0] = rootView.findViewById(R.id.divider_1);
        dividers[1] = rootView.findViewById(R.id.divider_2);
        dividers[2] = rootView.findViewById(R.id.divider_3);
        dividers[3] = rootView.findViewById(R.id.divider_4);
        tableTitle = rootView.findViewById(R.id.container_table_title);

        mAdapter = new CallMessageAdapter(getContext());

        rvMessage.setLayoutManager(new LinearLayoutManager(getContext()));

        rvMessage.setAdapter(mAdapter);

        rootView.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Keys not listed return false, so they are reported as not handled here.
        boolean handled = true;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                // Each press scrolls by a third of the list's visible height, e.g. 200 pixels for
                // a list 600 pixels high.
                rvMessage.smoothScrollBy(0, -rvMessage.getHeight() / 3);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                rvMessage.smoothScrollBy(0, rvMessage.getHeight() / 3);
                break;
            // 菜单键及各类遥控器菜单键
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
            case KeyEvent.KEYCODE_TV_CONTENTS_MENU:
            case KeyEvent.KEYCODE_TV_MEDIA_CONTEXT_MENU:
                showMenu();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void showMenu() {
        // The dialog items are passed in the same order as the positions handled below: 0 switches
        // the row style and 1 logs out.
        getDM().showListDialog(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                switch (position) {
                    case 0:
                        changeItemStyle();
                        break;
                    case 1:
                        logout();
                        break;
                }
            }
        }, getString(R.string.change_item_style), getString(R.string.logout));
    }

    private void changeItemStyle() {
        // View type 0 is the table style with title and dividers, and 1 is the plain style. The
        // adapter is fully rebound so every row takes the new layout.
        if (mAdapter.getViewType() == 0) {
            for (View d : dividers) {
                d.setVisibility(View.GONE);
            }
            tableTitle.setVisibility(View.GONE);
            mAdapter.setViewType(1);
        } else {
            for (View d : dividers) {
                d.setVisibility(View.VISIBLE);
            }
            tableTitle.setVisibility(View.VISIBLE);
            mAdapter.setViewType(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    private Subscription mTimeSubscription;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
    /**
     * Pattern letter k counts hours from 1 to 24, so five seconds past midnight shows as 24:00:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm:ss", Locale.CHINESE);

    private void showTime() {
        // With no initial delay the clock is filled in at once, and each tick is moved to the main
        // thread before it touches the views.
        mTimeSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                final long time = System.currentTimeMillis();
                tvDate.setText(dateFormat.format(time));
                tvTime.setText(timeFormat.format(time));
            }
        });
    }


    private void logout() {
        logout(false);
    }

    /* CallMessageViewer */

    @Override
    public void setCallMessageData(List<CallMessageInfo> callListData, boolean anim) {
        // The anim flag is not used here; a null list from the presenter means no calls, and the
        // whole list is rebound each time.
        mAdapter.setData(callListData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNewMessage(CallMessageInfo callMsg) {

    }

    @Override
    public void showLoading() {
        // The progress dialog is posted to the decor view, so it appears on the main thread even
        // though showLoading can be called from elsewhere.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getDM().showProgress(getString(R.string.please_wait), getString(R.string.loading_now));
            }
        });
    }

    @Override
    public void hideLoading() {
        getDM().dismiss();
    }

    @Override
    public void showLoadingFailure(String msg) {
        EUtil.showTip(msg);
    }

    @Override
    public void logout(boolean isKick) {
        // 清除密码
        new Persistent().savePassword(null);
        // Speech is stopped and its queue cleared before the socket disconnect is requested, so no
        // more call announcements are heard after logout.
        Speaker.getInstance().stopPlayAndClearList();
        getContext().startService(SocketService.createIntent(SocketService.ACTION_DISCONNECT));

        // 带通知或不带通知
        if (isKick) {
            // isKick is true when the presenter receives an "off_line" message, and only then does
            // LoginActivity get the kick notice text.
            startActivity(LoginActivity.createIntent(getString(R.string.kick_notify)));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

        // Finishing the activity removes the home page from the back stack, so Back from the login
        // screen doesn't return to it.
        getActivity().finish();
    }

    @Override
    public void setCallColorInfos(Map<String, CallColorInfo> colorInfos) {

    }
}
