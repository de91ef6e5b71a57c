/*
 * Keeps the list of calls shown on the home page and hands one page of it at a time to a
 * CallMessageViewer. On resume it reads the scroll and auto-hide settings and shows any list it
 * still holds. It then loads the server call log zipped with the call colours from the local
 * database, merges call times with the unread and previously held entries, and drops expired
 * calls. Socket messages on RxBus add, replace or remove entries, and each change is posted back
 * through RxBus so invalidateViewShowCall redraws the current page on the main thread. A shared
 * Timer runs a 30-second paging task and a one-second expiry task, which both do their work on the
 * main thread; onPause stops the tasks, the pending load and bus delivery.
 */
package cc.galledor.cloudfoxtv.homepage;

import cc.galledor.cloudfoxtv.CloudFoxApplication;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.CheckSuccessAction;
import cc.galledor.cloudfoxtv.net.NetHelper;
import cc.galledor.cloudfoxtv.net.ServerDeniedError;
import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;
import cc.galledor.cloudfoxtv.pojo.HideOnNoCall;
import cc.galledor.cloudfoxtv.pojo.ResultInfo;
import cc.galledor.cloudfoxtv.pojo.SocketCallInfo;
import cc.galledor.cloudfoxtv.pojo.SocketMsgInfo;
import cc.galledor.cloudfoxtv.repository.UnreadCallInfoUtils;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;
import cc.galledor.cloudfoxtv.utils.CallInfoUtil;
import cc.galledor.cloudfoxtv.utils.EUtil;
import cc.galledor.cloudfoxtv.utils.Speaker;
import cc.galledor.cloudfoxtv.utils.StringUtil;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 主页面控制器
 */
public class MainGridPresenter {
    /**
     * One list of shown calls is shared by the load result, the socket handlers and the timer
     * tasks; the timer tasks hand their changes to the main thread.
     */
    private CallMessageViewer viewer;                 // 视图接口
    /**
     * Display order is the server order reversed, with socket-pushed calls appended at the end;
     * the list survives pause and resume, so it is what the next onResume draws before the fresh
     * load arrives.
     */
    private ArrayList<CallMessageInfo> mCallInfos = new ArrayList<>();         // 呼叫数据列表
    /**
     * Used as the slice length when drawing, the step when paging and the unit when snapping the
     * index to the last page.
     */
    private int mPageSize = 7;                      // 显示呼叫数据分页大小
    private boolean mScrollMessage;                 // 是否滚动显示
    /**
     * Compared with the call's age in seconds (now / 1000 minus callTime), so callTime is read as
     * seconds; any value above 0 also keeps the paging task from starting.
     */
    private int mAutoHideMessage;                   // 自动隐藏时间（秒），不大于0时不隐藏
    /**
     * May point past the end after removals; the drawing code clamps it with Math.min, and
     * afterCancelOrDispose pulls it back to a page start.
     */
    private int mFirstVisibleMessageIndex = 0;      // 首个可见呼叫数据索引
    /**
     * Used both as the first delay and as the repeat interval, so the first page change comes 30
     * seconds after paging starts.
     */
    private int period = 1000 * 30;                 // 滚动显示分页之间的时间间隔
    /**
     * Created lazily by whichever task is scheduled first and then shared by both; it is kept
     * across pause and resume.
     */
    private Timer mTimer;                           // 定时器
    private TimerTask mScrollMessageTimerTask;     // 滚动显示定时任务
    private TimerTask mAutoHideMessageTask;    // 自动隐藏定时任务
    /**
     * Set for the duration of one filterTimeoutCall pass; a pass that finds it set does nothing.
     */
    private boolean filtering; // 标识是否正在过滤
    /**
     * Non-null while a load is pending; loadDataFromNet refuses to start a second one, and both
     * result handlers and onPause set it back to null.
     */
    private Subscription loadDataFromNetSubscription;

    public MainGridPresenter(CallMessageViewer viewer) {
        this.viewer = viewer;
    }

    public void onStart() {
    }

    /**
     * Fragment生命周期：显示到界面
     */
    public void onResume() {
        // Both the Boolean redraw events and the SocketMsgInfo pushes reach this presenter only
        // between this call and the unregister in onPause.
        RxBus.get().register(this);

        // 初始化设置与数据
        mScrollMessage = SettingsUtils.getBooleanSetting(SettingsUtils.SCROLL_SHOW_CALL, SettingsUtils.DEFAULT_SCROLL_SHOW_CALL);

        mAutoHideMessage = SettingsUtils.getIntSetting(SettingsUtils.AUTO_HIDE_CALL_TIME, SettingsUtils.DEFAULT_AUTO_HIDE_CALL_TIME);

        // Paging restarts from the first page on every resume.
        mFirstVisibleMessageIndex = 0;

        // 首先显示缓存的数据
        if (mCallInfos != null && mCallInfos.size() > 0) {
            // The held list is drawn at once without animation, and the loading indicator that
            // follows is requested only when nothing is held.
            invalidateShowCall(false);
        }

        // 然后加载全部
        loadDataFromNet(mCallInfos == null || mCallInfos.size() == 0);

        // 开始定时器
        tryScheduleHideMessageLoop();
    }


    public void onPause() {
        RxBus.get().unregister(this);

        // Both tasks and a running load stop on pause; the Timer itself is kept and reused, and
        // the load runs again, on the next resume.
        stopScheduleHideMessageLoop();
        stopScheduleScrollMessageLoop();
        if (loadDataFromNetSubscription != null) {
            loadDataFromNetSubscription.unsubscribe();
            loadDataFromNetSubscription = null;
        }
    }


    /**
     * 从网络加载呼叫数据
     */
    @SuppressWarnings("unchecked")
    private void loadDataFromNet(boolean showLoading) {
        // A call made while a load is pending is ignored; the pending load's result replaces the
        // list when it arrives.
        if (loadDataFromNetSubscription != null) {
            return;
        }

        // 开始加载呼叫服务器数据
        if (showLoading && viewer != null) {
            viewer.showLoading();
        }

        // 请求呼叫数据
        Observable<ResultInfo> callLogObservable = NetHelper.getInstance().getApiService().getCallLog(1, Integer.MAX_VALUE, 0)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .doOnNext(new CheckSuccessAction());

        // Rows of the CallColorInfo table are read on the io scheduler into a map by key; the call
        // log request (page 1, size Integer.MAX_VALUE) passes each result through
        // CheckSuccessAction before the zip.
        Observable<HashMap<String, CallColorInfo>> callColorObservable = Observable.create(new Observable.OnSubscribe<HashMap<String, CallColorInfo>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, CallColorInfo>> subscriber) {
                List<CallColorInfo> callColorList = SQLite.select().from(CallColorInfo.class).queryList();
                HashMap<String, CallColorInfo> result = new HashMap<String, CallColorInfo>(callColorList.size());
                for (CallColorInfo info : callColorList) {
                    // If two rows share a key, the row read later replaces the earlier one.
                    result.put(info.key, info);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());

        // 并发加载数据
        loadDataFromNetSubscription = Observable.zip(callColorObservable, callLogObservable, new Func2<HashMap<String, CallColorInfo>, ResultInfo, List<CallMessageInfo>>() {
            @Override
            public List<CallMessageInfo> call(HashMap<String, CallColorInfo> stringCallColorInfoHashMap, ResultInfo resultInfo) {
                // The zip function runs on a background scheduler once both sources have emitted,
                // so the viewer receives the colour map off the main thread.
                viewer.setCallColorInfos(stringCallColorInfoHashMap);
                // 保留未读数据，实时数据
                List<CallMessageInfo> callInfos = handlerData(resultInfo);
                ArrayList<CallMessageInfo> resultInfos = new ArrayList<>(mCallInfos.size());
                if (callInfos != null && callInfos.size() > 0) {
                    for (CallMessageInfo callInfo : callInfos) {
                        // A call that is among the unread calls takes the later of its server time
                        // and the unread time, e.g. server 100 and unread 130 give 130. Only when
                        // it is not unread does the previously held list supply a later time.
                        // Times are only ever moved forward.
                        int tempCallIndex = UnreadCallInfoUtils.mNewCallInfos.indexOf(callInfo);
                        if (tempCallIndex >= 0) {
                            long tempCallTime = UnreadCallInfoUtils.mNewCallInfos.get(tempCallIndex).time;
                            if (callInfo.callTime < tempCallTime) {
                                callInfo.callTime = tempCallTime;
                            }
                        } else if (tempCallIndex < 0 && mCallInfos.size() > 0) { // 获取旧数据
                            tempCallIndex = mCallInfos.indexOf(callInfo);
                            if (tempCallIndex >= 0) {
                                long tempCallTime = mCallInfos.get(tempCallIndex).callTime;
                                if (callInfo.callTime < tempCallTime) {
                                    callInfo.callTime = tempCallTime;
                                }
                            }
                        }
                        // The check uses the merged time, so a call refreshed by an unread or held
                        // entry can survive. With auto hide off, no call is dropped.
                        if (!isNeedHide(callInfo)) {
                            resultInfos.add(callInfo);
                        }
                    }
                }

                // The kept calls end up in the reverse of the order the server returned them in.
                Collections.reverse(resultInfos);

                return resultInfos;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CallMessageInfo>>() {
                    @Override
                    public void call(List<CallMessageInfo> resultInfos) {
                        // Clearing the reference lets the next loadDataFromNet start.
                        if (loadDataFromNetSubscription != null && !loadDataFromNetSubscription.isUnsubscribed()) {
                            loadDataFromNetSubscription.unsubscribe();
                        }
                        loadDataFromNetSubscription = null;

                        // The list is replaced outright by the load result, so a socket-pushed
                        // call that arrived during the load and is not in the result is dropped.
                        mCallInfos.clear();
                        if (resultInfos.size() > 0) {
                            mCallInfos.addAll(resultInfos);
                        }

                        if (viewer != null) {
                            viewer.hideLoading();
                            // The new list is shown from its first page, and paging is
                            // re-evaluated for its new size.
                            mFirstVisibleMessageIndex = 0;
                            invalidateShowCall(false);
                            tryScheduleScrollMessageLoop();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The held list is left unchanged on failure, and clearing the
                        // subscription lets the next resume retry.
                        XLog.e("", throwable);
                        if (loadDataFromNetSubscription != null && !loadDataFromNetSubscription.isUnsubscribed()) {
                            loadDataFromNetSubscription.unsubscribe();
                        }
                        loadDataFromNetSubscription = null;

                        if (viewer != null) {
                            viewer.hideLoading();
                            // A ServerDeniedError shows the server's own info text; every other
                            // error shows the generic network warning.
                            if (throwable instanceof ServerDeniedError) {
                                // 请求被服务器拒绝
                                viewer.showLoadingFailure(((ServerDeniedError) throwable).resultInfo.getInfo());
                            } else {
                                viewer.showLoadingFailure(StringUtil.getString(R.string.warn_net_error));
                            }
                        }
                    }
                });


    }


    /**
     * 通知页面发生改动
     */
    private void invalidateShowCall(boolean anim) {
        // Goes through RxBus rather than calling the viewer directly, so the redraw happens on the
        // main thread and only while this presenter is registered.
        RxBus.get().post(anim);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void invalidateViewShowCall(Boolean anim) {
        synchronized (MainGridPresenter.class) {
            if (viewer != null) {
                if (mCallInfos != null && mCallInfos.size() > 0) {
                    // Copies the slice from the index to index plus page size, both clamped to the
                    // size. For example, 12 calls with index 7 give items 7 to 11, and index 14
                    // with 12 calls gives an empty page. The viewer gets its own list, which later
                    // edits to mCallInfos don't reach.
                    List<CallMessageInfo> showList = new ArrayList<>(mCallInfos.subList(Math.min(mFirstVisibleMessageIndex, mCallInfos.size()), Math.min(mFirstVisibleMessageIndex + mPageSize, mCallInfos.size())));
                    viewer.setCallMessageData(showList, anim);
                    // 检查语音提示
                    for (CallMessageInfo callMessageInfo : showList) {
                        // Only calls on the visible page are passed to trySpeaker.
                        UnreadCallInfoUtils.trySpeaker(callMessageInfo);
                    }
                } else {
                    // An empty list reaches the viewer as null.
                    viewer.setCallMessageData(null, anim);
                }
            }
        }
    }

    /**
     * 收到来自呼叫服务器的socket推送信息
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD
    )
    public void onNewReceiverMessage(SocketMsgInfo msg) {
        SocketCallInfo callInfo;
        Gson gson = EUtil.getGson();
        // The message type selects the action: "system" adds or replaces a call, "off_line" logs
        // out with the kick notice, "quxiao" and "chuli" remove a call; any other type is ignored.
        if ("system".equals(msg.msgType)) {
            callInfo = gson.fromJson(msg.getData(), SocketCallInfo.class);
            onNewCallFromSocket(callInfo);
        } else if ("off_line".equals(msg.msgType)) {
            // 下线通知，重新显示登录页面
            viewer.logout(true);
        } else if ("quxiao".equals(msg.msgType)) {
            callInfo = gson.fromJson(msg.getData(), SocketCallInfo.class);
            // 取消
            UnreadCallInfoUtils.removeUnreadCallInfo(callInfo, true);
            // The boolean marks this as the cancel path for both the unread store and the shown
            // list; the "chuli" branch passes false.
            CallInfoUtil.removeFromCallMessageInfo(callInfo, mCallInfos, /*from cancel*/true);
            // The announcement text is built from the call's content alone, while the "chuli"
            // branch appends keyName to it.
            Speaker.getInstance().insertPlayList(CloudFoxApplication.getInstance().getString(R.string.call_cancel_, callInfo.content));
            // 语音通知是否停止
            Speaker.getInstance().dequeued(callInfo, true);
            // 重置index
            afterCancelOrDispose();
        } else if ("chuli".equals(msg.msgType)) {
            callInfo = gson.fromJson(msg.getData(), SocketCallInfo.class);
            // 处理
            UnreadCallInfoUtils.removeUnreadCallInfo(callInfo, false);
            CallInfoUtil.removeFromCallMessageInfo(callInfo, mCallInfos, /*from cancel*/false);
            Speaker.getInstance().insertPlayList(CloudFoxApplication.getInstance().getString(R.string.call_dispose_, callInfo.content + callInfo.keyName));
            // 语音通知是否停止
            Speaker.getInstance().dequeued(callInfo, false);
            // 重置index
            afterCancelOrDispose();
        }
    }

    /**
     * Runs after a removal: it brings the index back inside the list, redraws, re-checks paging
     * (which stops once at most a page remains) and may post HideOnNoCall.
     */
    private void afterCancelOrDispose() {
        if (mFirstVisibleMessageIndex >= mCallInfos.size()) {
            // With fewer than a page left the index returns to 0; otherwise it becomes the start of
            // the last page, e.g. 12 calls give 7.
            mFirstVisibleMessageIndex = mCallInfos.size() < mPageSize ? 0 : (mCallInfos.size() - 1) / mPageSize * mPageSize;
        }
        invalidateShowCall(false);
        tryScheduleScrollMessageLoop();
        tryHide();
    }

    /**
     * 当需要隐藏时，发出隐藏通知
     */
    private void tryHide() {
        // Posts HideOnNoCall only when the list is empty and the NONE_CALL_HIDE setting is on.
        if (mCallInfos == null || mCallInfos.size() == 0) {
            if (SettingsUtils.getBooleanSetting(SettingsUtils.NONE_CALL_HIDE, SettingsUtils.DEFAULT_NONE_CALL_HIDE)) {
                RxBus.get().post(new HideOnNoCall());
            }
        }
    }

    /**
     * 收到socket呼叫推送数据
     *
     * @param msg 呼叫数据
     */
    private void onNewCallFromSocket(SocketCallInfo msg) {
        // 更新或插入到显示列表中
        int indexCallInfos = mCallInfos.indexOf(msg);
        // A matching entry is replaced in place; otherwise the call is appended after the last
        // page and the index is not moved, so a new call becomes visible once paging reaches it.
        if (indexCallInfos >= 0) {
            mCallInfos.set(indexCallInfos, msg.convertCallMessageInfo());
        } else {
            mCallInfos.add(msg.convertCallMessageInfo());
        }
        invalidateShowCall(false);
        tryScheduleScrollMessageLoop();
    }

    /**
     * json to list
     */
    private List<CallMessageInfo> handlerData(ResultInfo resultInfo) {
        // Returns null when the result carries no data list; the zip function treats null like an
        // empty list.
        List<CallMessageInfo> callInfos = null;

        // 反序列化
        JsonElement jsonList = resultInfo.getDataList();
        if (jsonList != null) {
            // The JSON element is turned back into a string and parsed as a list of
            // CallMessageInfo.
            callInfos = EUtil.getGson().fromJson(jsonList.toString(), EUtil.getListTypeFromType(CallMessageInfo.class));
        }

        return callInfos;
    }


    /**
     * 如果需要，创建一个计时任务用以滚动显示分页呼叫数据
     */
    private void tryScheduleScrollMessageLoop() {
        // Paging runs only when there is more than one page, scrolling is enabled and auto hide is
        // off. For example, 8 calls with scrolling on and auto hide 0 start it, and 7 calls stop
        // it. An existing task is kept rather than rescheduled, so new calls don't reset the
        // 30-second phase.
        if (mCallInfos != null && mCallInfos.size() > mPageSize && mScrollMessage && mAutoHideMessage <= 0) {
            if (mScrollMessageTimerTask == null) {
                mScrollMessageTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Handed from the Timer thread to the main thread, which alone changes the
                        // list and the index. With less than a page left it returns to the first
                        // page and stops itself.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                // With 12 calls the index goes 0, 7, then 14, which is past the
                                // end and wraps to 0. Exactly 7 calls take the else branch: 7 is
                                // past the end, so the index stays 0.
                                if (mCallInfos.size() < mPageSize) {
                                    mFirstVisibleMessageIndex = 0;
                                    invalidateShowCall(false);
                                    stopScheduleScrollMessageLoop();
                                } else {
                                    mFirstVisibleMessageIndex += mPageSize;
                                    mFirstVisibleMessageIndex = mFirstVisibleMessageIndex >= mCallInfos.size() ? 0 : mFirstVisibleMessageIndex;
                                    invalidateShowCall(true);
                                }
                            }
                        });
                    }
                };

                if (mTimer == null) {
                    mTimer = new Timer();
                }

                // Timer threads can't touch the list directly, which is why run only posts the
                // work to the main thread.
                mTimer.schedule(mScrollMessageTimerTask, period, period);
            }
        } else {
            stopScheduleScrollMessageLoop();
        }
    }


    /**
     * 关闭分页呼叫数据的滚动显示
     */
    private void stopScheduleScrollMessageLoop() {
        if (mScrollMessageTimerTask != null) {
            mScrollMessageTimerTask.cancel();
            mScrollMessageTimerTask = null;
            // Removes the cancelled task from the Timer queue; the Timer itself stays usable for
            // the next schedule.
            mTimer.purge();
        }
    }

    /**
     * 如果未创建自动隐藏呼叫数据的定时任务，则创建定时任务
     */
    private void tryScheduleHideMessageLoop() {
        // With auto hide off, a running expiry task is stopped; otherwise a task is created only
        // if none exists.
        if (mAutoHideMessage <= 0) {
            stopScheduleHideMessageLoop();
        } else {
            if (mAutoHideMessageTask == null) {
                mAutoHideMessageTask = new TimerTask() {
                    @Override
                    public void run() {
                        // 循环检查并隐藏过期呼叫数据
                        // on the main thread, which alone changes the list
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                filterTimeoutCall(mCallInfos);
                                invalidateShowCall(false);
                            }
                        });
                        // While auto hide is on and the task is set, this call does nothing; it
                        // stops the task only once mAutoHideMessage is zero or less.
                        tryScheduleHideMessageLoop();
                    }
                };
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                // The first check runs after one second and then every second, so a call
                // disappears within about a second of passing its limit.
                mTimer.schedule(mAutoHideMessageTask, 1000, 1000);
            }
        }
    }

    /**
     * 关闭自动隐藏呼叫数据的定时任务
     */
    private void stopScheduleHideMessageLoop() {
        // Cancelling removes the expiry task, and purge drops it from the Timer queue.
        if (mAutoHideMessageTask != null) {
            mAutoHideMessageTask.cancel();
            mAutoHideMessageTask = null;
            mTimer.purge();
        }
    }

    /**
     * 隐藏列表中的过期呼叫数据
     *
     * @param calls 呼叫数据列表，过期数据将从中移除
     */
    private void filterTimeoutCall(List<CallMessageInfo> calls) {
        if (!filtering) {
            if (calls != null && calls.size() != 0) {
                synchronized (calls) {
                    filtering = true;
                    // The surviving calls are re-added to the same list object in their original
                    // order, so the paging index is not adjusted here. A pass that empties the
                    // list may then post HideOnNoCall.
                    List<CallMessageInfo> temp = new ArrayList<CallMessageInfo>(calls);
                    calls.clear();
                    for (CallMessageInfo callMessageInfo : temp) {
                        if (!isNeedHide(callMessageInfo)) {
                            calls.add(callMessageInfo);
                        }
                    }
                    filtering = false;
                    tryHide();
                }
            }
        }
    }

    /**
     * A null entry counts as hidden. With auto hide on, a call stays while its age is at most the
     * limit: with a limit of 60, an age of 60 seconds is kept and 61 is hidden.
     */
    private boolean isNeedHide(CallMessageInfo info) {
        boolean needHide = true;
        if (info != null) {
            if (mAutoHideMessage <= 0) {
                needHide = false;
            } else {
                System.out.println("呼叫时间：" + (System.currentTimeMillis() / 1000 - info.callTime));
                if (System.currentTimeMillis() / 1000 - info.callTime <= mAutoHideMessage) {
                    needHide = false;
                }
            }
        }
        return needHide;
    }
}
