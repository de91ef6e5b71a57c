/*
 * Shows an editable table of text and background colors for each call content. On create it
 * fetches the call log and turns each call into a CallColorInfo, reusing a stored color row when
 * one matches the call and using a default otherwise, then hands the list to the adapter. Tapping
 * a color swatch reaches onCellClick through RxBus. That opens a color picker, writes the chosen
 * color into the row, saves it with DBFlow and redraws the row. The bus registration lasts only
 * from onResume to onPause, so clicks are handled only while the screen is in the foreground.
 */
package cc.galledor.cloudfoxtv.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cc.galledor.cloudfoxtv.BaseActivity;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.NetHelper;
import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;
import cc.galledor.cloudfoxtv.pojo.ResultInfo;
import cc.galledor.cloudfoxtv.utils.ApiFailureException;
import cc.galledor.cloudfoxtv.utils.EUtil;
import cc.galledor.cloudfoxtv.view.ColorPickerView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CallColorSettingActivity extends BaseActivity {

    private RecyclerView rvContent;
    private CallColorSettingAdapter mAdapter;
    private Subscription mCellClickSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_color);
        findViews();
        initData();
    }

    private void findViews() {
        rvContent = findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CallColorSettingAdapter(this);
        rvContent.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; onCellClick receives CallColorClickEvent posts
        // only while registered.
        RxBus.get().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RxBus.get().unregister(this);
    }

    private void initData() {
        getDM().showProgress(null, null);
        // The mapping below runs on an io thread, including the DBFlow query, and results switch
        // to the main thread only before subscribe.
        NetHelper.getInstance()
                .getApiService()
                .getCallLog(0, Integer.MAX_VALUE, 0)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResultInfo, List<CallColorInfo>>() {

                    @Override
                    public List<CallColorInfo> call(ResultInfo resultInfo) {
                        // A failed result throws ApiFailureException, which Rx routes to the error
                        // callback so its message is shown as a tip.
                        if (resultInfo.isSuccess()) {
                            List<CallMessageInfo> data = EUtil.getGson()
                                    .fromJson(resultInfo.getDataList(), EUtil.getListTypeFromType(CallMessageInfo.class));

                            List<CallColorInfo> resultData = new ArrayList<>(data.size());
                            int index = 0;
                            int localIndex;
                            // Stored color rows are loaded once and searched for each call.
                            List<CallColorInfo> dbList = SQLite.select().from(CallColorInfo.class).queryList();
                            for (CallMessageInfo call : data) {
                                localIndex = -1;
                                if (dbList != null && dbList.size() > 0) {
                                    // There is no break, so when several stored rows equal the
                                    // call the last one wins; matching relies on
                                    // CallColorInfo.equals accepting a CallMessageInfo.
                                    for (index = 0; index < dbList.size(); ++index) {
                                        if (dbList.get(index).equals(call)) {
                                            localIndex = index;
                                        }
                                    }
                                }
                                CallColorInfo tempColorInfo;
                                // With no stored row, a new one is keyed by the call content and
                                // gets the default background and white text; it is not saved
                                // until a color is picked for it.
                                if (localIndex < 0) {
                                    tempColorInfo = new CallColorInfo();
                                    tempColorInfo.key = call.callContent;
                                    tempColorInfo.backgroundColor = SettingsUtils.DEFAULT_BACKGROUND_COLOR;
                                    tempColorInfo.textColor = Color.WHITE;
                                } else {
                                    tempColorInfo = dbList.get(localIndex);
                                }
                                resultData.add(tempColorInfo);
                            }

                            return resultData;
                        } else {
                            throw new ApiFailureException(resultInfo.info);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CallColorInfo>>() {
                    @Override
                    public void call(List<CallColorInfo> callColorInfos) {
                        getDM().dismiss();
                        mAdapter.setData(callColorInfos);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getDM().dismiss();
                        // Server-side failures show the server's message; any other error shows a
                        // generic network warning.
                        if (throwable instanceof ApiFailureException) {
                            EUtil.showTip(throwable.getMessage());
                        } else {
                            EUtil.showTip(R.string.warn_net_error);
                        }
                    }
                });
    }

    @Subscribe
    public void onCellClick(final CallColorSettingAdapter.CallColorClickEvent event) {
        // A new picker and dialog are made for each click; the listener captures the event to find
        // the row later.
        ColorPickerView picker = new ColorPickerView(this);
        AlertDialog pickerDialog = new AlertDialog.Builder(this)
                .setView(picker)
                .show();

        picker.setOnColorPickerListener(new ColorPickerView.OnColorPickerListener() {
            @Override
            public void onColorPick(int color) {
                // position 0 is the header row, data rows are offset by one
                if (event.viewHolder.getAdapterPosition() <= 0|| mAdapter.getData() == null || mAdapter.getData().size()< event.viewHolder.getAdapterPosition()) {
                    return;
                }
                // The bounds check above turns adapter position p into data index p-1; with three
                // rows, position 3 reads index 2, and position 4 is rejected because 3 < 4.
                CallColorInfo info = mAdapter.getData().get(event.viewHolder.getAdapterPosition() - 1);
                // Only the background swatch is checked by id; any other clicked view, in practice
                // the text swatch, sets the text color.
                if (event.clickView.getId() == R.id.v_color_background) {
                    info.backgroundColor = color;
                } else {
                    info.textColor = color;
                }
                // Saving here is what persists a new default row created in initData.
                FlowManager.getModelAdapter(CallColorInfo.class).save(info);
                // The row is redrawn at its adapter position, which includes the header offset,
                // before the dialog closes.
                mAdapter.notifyItemChanged(event.viewHolder.getAdapterPosition());
                pickerDialog.dismiss();
            }
        });
    }
}
