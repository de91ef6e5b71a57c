/*
 * Android service that keeps a non-blocking NIO socket open to the push server. onStartCommand
 * calls connect or disconnect; connect opens a selector and channel and starts a listener thread
 * that finishes the connection, logs in through onConnected, then selects in 3-second rounds,
 * sending a ping when idle and passing received text to handleReceiver, which parses it and posts
 * it to RxBus. A 10-second watchdog, started once by connect, tears down and reopens the
 * connection when the channel is down or nothing has been read for a minute. mSelector and
 * mSocketChannel are shared by the caller, the listener thread and the watchdog, and a non-null
 * mSelector marks a connection as in progress.
 */
package cc.galledor.cloudfoxtv.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cc.galledor.cloudfoxtv.CloudFoxApplication;
import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.pojo.SocketCallInfo;
import cc.galledor.cloudfoxtv.pojo.SocketMsgInfo;
import cc.galledor.cloudfoxtv.pojo.UserInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.repository.UnreadCallInfoUtils;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;
import cc.galledor.cloudfoxtv.utils.EUtil;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SocketService extends Service {
    private static final String TAG = "SocketService";

    /**
     * Non-null while a listener exists; connect returns early while it is set, and disconnect,
     * onServiceDisconnect and the watchdog null it.
     */
    private Selector mSelector;
    private SocketChannel mSocketChannel;
    /**
     * Set by connect and cleared by disconnect; when the watchdog finds it false it unsubscribes
     * itself.
     */
    private boolean checkConnect;
    private int checkConnectInterval = 10;
    private Subscription mCheckConnectSubscription;
    /**
     * Built by onConnected from the logged-in user; while it is null, sendPing sends nothing.
     */
    private String pingStr;
    public static final int ACTION_CONNECT = 0;
    public static final int ACTION_DISCONNECT = 1;

    /**
     * Updated on every readable event, never on sends, and starts at 0, so a channel that has
     * received nothing yet counts as stale at the first watchdog tick.
     */
    private long lastPingTime;
    /**
     * Milliseconds of read silence before the watchdog reconnects.
     */
    private int pingTimeout = 60000;
    public static final String EXTRA_ACTION = "extraAction";

    private AtomicBoolean isConnected = new AtomicBoolean(false);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent, so it reconnects.
        if (intent == null) {
            connect();
        } else {
            // An intent without the extra defaults to connecting.
            switch (intent.getIntExtra(EXTRA_ACTION, ACTION_CONNECT)) {
                case ACTION_CONNECT:
                    connect();
                    break;
                case ACTION_DISCONNECT:
                    try {
                        disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which arrives
        // as the null-intent case above.
        return START_STICKY;
    }

    /**
     * Ticks run on RxJava's computation scheduler. Each tick either repairs a dead connection or,
     * once checkConnect is false, cancels itself.
     */
    private void loopCheckConnect() {
        mCheckConnectSubscription = Observable
                .interval(checkConnectInterval, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (checkConnect) {
                            if (!doCheckConnectAvailable()) {
                                if (mSelector != null) {
                                    try {
                                        mSelector.close();
                                        // Nulling matters because connect returns early while
                                        // mSelector is set; closing it also makes the listener
                                        // loop exit.
                                        mSelector = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (mSocketChannel != null) {
                                    try {
                                        mSocketChannel.close();
                                        mSocketChannel = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                connect();
                            }
                        } else {
                            if (mCheckConnectSubscription != null
                                    && !mCheckConnectSubscription.isUnsubscribed()) {
                                mCheckConnectSubscription.unsubscribe();
                                // Clearing the field lets a later connect start a new watchdog.
                                mCheckConnectSubscription = null;
                            }
                        }
                    }
                });
    }

    /**
     * Healthy only if the channel is connected and a read happened within pingTimeout; e.g. a last
     * read 61000 ms ago gives 61000 ≥ 60000, so false and a reconnect.
     */
    private boolean doCheckConnectAvailable() {
        if (mSocketChannel == null || !mSocketChannel.isConnected()) {
            return false;
        }
        if (System.currentTimeMillis() - lastPingTime < pingTimeout) {
            return true;
        }
        return false;
    }

    public void connect() {
        checkConnect = true;
        // Only one watchdog is created, however often connect is called.
        if (mCheckConnectSubscription == null) {
            loopCheckConnect();
        }
        // Prevents a second listener thread on top of a live or pending connection.
        if (mSelector != null) {
            Log.d(TAG, "selector exists now");
            return;
        }
        try {
            mSelector = Selector.open();
            mSocketChannel = SocketChannel.open();
            // In non-blocking mode connect returns at once and completion is reported through
            // OP_CONNECT.
            mSocketChannel.configureBlocking(false);
            listener();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void listener() {
        new Thread() {
            @Override
            public void run() {
                try {
                    isConnected.set(true);
                    Log.d(TAG, "connecting");
                    SocketAddress socketAddress = new InetSocketAddress(NetConfig.SOCKET_URL, NetConfig.SOCKET_PORT);
                    mSocketChannel.connect(socketAddress);
                    mSocketChannel.register(mSelector, SelectionKey.OP_CONNECT);
                    // The loop ends when another thread closes or nulls the selector.
                    while (mSelector != null && mSelector.isOpen()) {
                        try {
                            mSelector.select(3000);
                        } catch (Exception e) {
                            XLog.e(e);
                        }
                        // disconnect may have closed the selector during the blocking select.
                        if (mSelector == null || !mSelector.isOpen()) {
                            break;
                        }

                        //ping
                        if (mSelector.selectedKeys().size() == 0) {
                            sendPing();
                            continue;
                        }

                        Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
                        while (it.hasNext()) {
                            SelectionKey key = it.next();
                            // Keys must be removed from the selected set, or they would be handled
                            // again after the next select.
                            it.remove();
                            if (key.isConnectable()) {
                                SocketChannel sc = (SocketChannel) key.channel();
                                if (sc.isConnectionPending()) {
                                    // Completes the handshake; if it fails, the exception ends
                                    // this thread and the watchdog later reconnects because the
                                    // channel is not connected.
                                    sc.finishConnect();
                                }
                                // Re-registering on the same selector replaces the interest set
                                // with OP_READ.
                                sc.register(mSelector, SelectionKey.OP_READ);
                                sc.configureBlocking(false);
                                Log.d(TAG, "connect success");
                                onConnected();
                            } else if (key.isReadable()) {
                                read(key);
                            }
                        }

                    }
                    isConnected.set(false);
                    Log.d(TAG, "finish listener");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Drains whatever is available through a 13-byte buffer and treats the batch as one message;
     * e.g. 30 waiting bytes are read as 13, 13 and 4, then a read of 0 ends the loop.
     */
    public void read(SelectionKey key) throws IOException {

        // Any readable event counts as liveness for the watchdog, even end of stream.
        lastPingTime = System.currentTimeMillis();

        SocketChannel sc = (SocketChannel) key.channel();
        sc.configureBlocking(false);
        ByteBuffer buffer = ByteBuffer.allocate(13);
        // The bytes are decoded once, so a character split across reads stays whole.
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try {
            int readCount = 0;
            while ((readCount = sc.read(buffer)) > 0) {
                buffer.flip();
                // Offset 0 with readCount is right because the buffer is cleared after every
                // chunk.
                received.write(buffer.array(), 0, readCount);
                buffer.clear();
            }
            // trim drops the trailing newline that messages are framed with.
            String msg = received.toString("UTF-8").trim();
            if (msg.length() == 0) {
                // -1: the server closed the connection
                if (readCount < 0) {
                    throw new EOFException();
                }
                sendPing();
                return;
            }
            handleReceiver(msg);
        } catch (IOException e) {
            // Any read error or end of stream closes the channel and selector; checkConnect stays
            // true, so the watchdog reconnects.
            sc.socket().close();
            sc.close();
            key.cancel();
            onServiceDisconnect();
        }
    }



    /**
     * Every outgoing message is terminated by a newline; a message sent while the channel is
     * missing or unconnected is dropped.
     */
    public void write(String msg) throws IOException {
        if (msg != null) {
            if (!msg.endsWith("\n")) {
                msg += "\n";
            }
            if (mSocketChannel != null && mSocketChannel.isConnected()) {
                mSocketChannel.write(ByteBuffer.wrap(msg.getBytes()));
            }
        }

    }

    public void disconnect() throws IOException {
        // Clearing checkConnect stops the watchdog at its next tick, and closing the selector ends
        // the listener loop.
        checkConnect = false;
        if (mSelector != null) {
            mSelector.close();
        }
        if (mSocketChannel != null) {
            mSocketChannel.socket().close();
            mSocketChannel.close();
        }
        mSocketChannel = null;
        mSelector = null;
    }

    /**
     * Unlike disconnect, this leaves checkConnect set so the watchdog reconnects; the caller has
     * already closed the channel.
     */
    public void onServiceDisconnect() throws IOException {
        if (mSelector != null) {
            mSelector.close();
        }
        mSocketChannel = null;
        mSelector = null;
    }


    /**
     * Messages without msgType are ignored. Parse errors are caught so the listener thread keeps
     * running.
     */
    public void handleReceiver(String msg) {
        if (msg != null) {
            Gson gson = EUtil.getGson();
            try {
                SocketMsgInfo socketMsgInfo = gson.fromJson(msg, SocketMsgInfo.class);

                if (socketMsgInfo.msgType != null) {
                    Log.d(TAG, String.format("receiver %s", msg));
                    if ("system".equals(socketMsgInfo.msgType)) {
                        SocketCallInfo socketCallInfo = gson.fromJson(socketMsgInfo.getData(), SocketCallInfo.class);
                        UnreadCallInfoUtils.update(socketCallInfo);
                        // MainActivity is brought forward only when it is not visible and the
                        // setting is on; the raw message travels in the "socketMsgInfo" extra.
                        if (!MainActivity.isVisible && SettingsUtils.getBooleanSetting(SettingsUtils.NONE_CALL_HIDE, SettingsUtils.DEFAULT_NONE_CALL_HIDE)) {
                            Intent intent = new Intent(CloudFoxApplication.getInstance(), MainActivity.class);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setAction(Intent.ACTION_MAIN);
                            // Starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("socketMsgInfo", msg);
                            CloudFoxApplication.getInstance().startActivity(intent);
                        }
                    }
                    RxBus.get().post(socketMsgInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs right after the handshake: with no stored user or no saved password it disconnects;
     * otherwise it builds the ping text and sends the login message.
     */
    public void onConnected() {
        String format = "{\"C\":\"ab\",\"username\":\"%1$s\",\"pwd\":\"%2$s\",\"main_user_id\":\"%3$s\"}";
        Persistent persistent = new Persistent();
        UserInfo userInfo = persistent.getUserInfo(persistent.getCurrentUserId());
        if (userInfo == null) {
            try {
                disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // The ping already ends in a newline, so write adds none.
        pingStr = String.format("{\"C\":\"ah\",\"I3\":\"%1$s\",\"main_user_id\":\"%2$s\"}\n", userInfo.userId, userInfo.mainUserId);

        String pwd = persistent.getPassword();
        if (pwd != null && pwd.length() != 0) {
            try {
                String msg = String.format(format, userInfo.username, NetHelper.simpleEncode(pwd), userInfo.mainUserId);

                write(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                disconnect();
            } catch (IOException e) {
                XLog.e(e);
            }
        }
    }

    /**
     * Called from the listener thread; if the write fails, disconnect closes that thread's
     * selector so its loop ends, and connect starts a new listener.
     */
    public void sendPing() {
        try {
            if (pingStr != null) write(pingStr);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                XLog.i("send ping failure, disconnect and reconnect");
                disconnect();
                connect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds the intent for startService; action is ACTION_CONNECT or ACTION_DISCONNECT.
     */
    public static Intent createIntent(int action) {
        Intent intent = new Intent(CloudFoxApplication.getInstance(), SocketService.class);
        intent.putExtra(EXTRA_ACTION, action);
        return intent;
    }
}
