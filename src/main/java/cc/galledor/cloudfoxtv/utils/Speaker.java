/*
 * Speaks queued call notices aloud, each as a chime followed by synthesized speech. enqueue adds
 * call entries that are each repeated speakCount times, insertPlayList adds one-off texts that can
 * go ahead of them between entries, and dequeued withdraws entries. play picks the next text and
 * plays it from a per-text cache file, or first has synthesize fetch the audio from the Baidu
 * speech service and call play again. After each clip, delayPlay waits, then onPlayComplete
 * updates the queues and calls play, so playback runs as a chain with at most one clip sounding at
 * a time.
 */
package cc.galledor.cloudfoxtv.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import cc.galledor.cloudfoxtv.CloudFoxApplication;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.BaiduService;
import cc.galledor.cloudfoxtv.net.NetConfig;
import cc.galledor.cloudfoxtv.net.Text2AudioParams;
import cc.galledor.cloudfoxtv.pojo.BaiduAccessTokenInfo;
import cc.galledor.cloudfoxtv.pojo.SocketCallInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;

import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Speaker {
    private final static String TAG = "Speaker";
    private static Speaker mSpeaker;

    /**
     * Returns null until init has run.
     */
    public static Speaker getInstance() {
        return mSpeaker;
    }

    public static void init(Context context) {
        mSpeaker = new Speaker(context);
    }


    /**
     * The context is not kept; playback and file access use the application instance instead.
     */
    private Speaker(Context context) {
    }

    private MediaPlayer mPlayer;
    /**
     * -1 means not yet read from settings, and insertPlayList and enqueue load it on first use;
     * zero or less makes play drop every queue.
     */
    private int speakCount = -1;
    private Subscription delayPlaySubscription;
    /**
     * The item now sounding or waiting out its gap, either a String from insertPlay or a
     * SocketCallInfo from playList; null when idle.
     */
    private Object currentPlayTag;
    /**
     * Plays left for the head of playList; while it equals speakCount the head has not started
     * yet, which is the only time inserted texts may go first.
     */
    private int currentSpeakCount;
    private final LinkedList<SocketCallInfo> playList = new LinkedList<>();
    private final LinkedList<String> insertPlay = new LinkedList<>();

    public void setSpeakCount(int speakCount) {
        this.speakCount = speakCount;
    }

    /***
     * 插入播放
     */
    public void insertPlayList(final String text) {
        synchronized (insertPlay) {
            if (speakCount == -1) {//获取播放报数
                setSpeakCount();
            }
            insertPlay.add(text);
        }
        // Unlike enqueue, play is called on every insert; it starts no new clip while one is
        // running.
        play();
    }

    /***
     * 添加到播放列表，若当前播放列表为空则播放
     */
    public void enqueue(final SocketCallInfo info) {
        synchronized (playList) {
            if (info != null) {
                if (speakCount == -1) {//获取播放报数
                    setSpeakCount();
                }
                playList.add(info);
                // Only the first entry starts playback, and later ones wait for onPlayComplete to
                // reach them; the count is reset so the new head gets all its plays.
                if (playList.size() == 1) {
                    currentSpeakCount = speakCount;
                    play();
                }
            }
        }
    }

    /***
     * 出列
     */
    public void dequeued(final SocketCallInfo info, boolean isCancel) {
        synchronized (playList) {
            if (info == null) {
                return;
            }
            if (playList.size() == 0) {
                return;
            }
            // The match is checked before the removal below, since currentPlayTag still refers to
            // the entry being withdrawn.
            if (currentPlayTag != null && currentPlayTag instanceof SocketCallInfo) {
                if (isCancel) {
                    if (CallInfoUtil.isCancel(info, (SocketCallInfo) currentPlayTag)) {
                        onCurrentPlayDequeued();
                    }
                } else {
                    if (CallInfoUtil.isDispose(info, (SocketCallInfo) currentPlayTag)) {
                        onCurrentPlayDequeued();
                    }
                }
            }
            CallInfoUtil.removeFromSocketCallInfo(info, playList, isCancel);
        }
        // Moves on to whatever now heads the queues; if a clip is still sounding, no new one
        // starts.
        play();
    }

    /***
     * 当前播放条目已经出列
     */
    private void onCurrentPlayDequeued() {
        // One above the full count, so the decrement in onPlayComplete lands exactly on
        // speakCount: with speakCount 3 this is 4, then 3, which is not <= 0, so the entry is not
        // removed there, and the next head starts with all three plays and inserted texts may go
        // first.
        currentSpeakCount = speakCount + 1;
        // Only in the gap between clips; while audio is still playing, the completion listener
        // ends the cycle itself. The pending delay is cancelled, so the cycle ends only once.
        if (delayPlaySubscription != null) {
            delayPlaySubscription.unsubscribe();
            onPlayComplete();
        }
    }

    /**
     * Stops any sound and empties the call queue; inserted texts are kept.
     */
    public void stopPlayAndClearList() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
                XLog.e("stopPlay", e);
            }
            mPlayer = null;
        }
        if (playList != null) {
            playList.clear();
        }
    }

    /***
     * 读取播放次数设置
     */
    private void setSpeakCount() {
        speakCount = SettingsUtils.getIntSetting(SettingsUtils.VOICE_PLAY_COUNT, SettingsUtils.DEFAULT_VOICE_PLAY_COUNT);
        // Resetting this too gives the first entry the full count.
        currentSpeakCount = speakCount;
    }

    /***
     * 播放
     */
    public void play() {
        // Zero or less means speech is off, so items are dropped rather than left to build up.
        if (speakCount <= 0) {
            playList.clear();
            insertPlay.clear();
            return;
        }
        if (playList.size() == 0) {
            if (insertPlay.size() == 0) {
                return;
            }
        }
        // An inserted text goes first only while the call head has all its plays left: with
        // speakCount 2, after the head's first play currentSpeakCount is 1, so its second play
        // comes before any inserted text.
        String currentPlay = null;
        Object currentTag = null;
        /*以插入播放优先*/
        if (currentSpeakCount == speakCount && insertPlay.size() > 0) {
            currentPlay = insertPlay.get(0);
            currentTag = currentPlay;
        } else if (playList.size() > 0) {  //从列表首条开始
            SocketCallInfo info = playList.get(0);
            // A call is spoken as its content followed by its keyName, and that joined string also
            // names its cache file.
            currentPlay = info.content + info.keyName;
            currentTag = info;
        } else {
            return;
        }
        File synthesizeDir = getSynthesizeDir();
        if (!synthesizeDir.isDirectory()) {// 本地文件不存在则合成
            // synthesize calls play again once the file is written, so this pass ends here.
            synthesize(currentPlay);
            return;
        }
        final File speechFile = getSpeechFile(synthesizeDir, currentPlay);
        if (!speechFile.isFile()) {
            synthesize(currentPlay);
            return;
        }
        play(currentTag, speechFile);
    }

    private void play(Object tag, final File speechFile) {
        // While mPlayer is set, including the released player kept through the gap after a clip,
        // no new clip starts; onPlayComplete clears it before moving on.
        if (mPlayer == null) {//开始播放
            currentPlayTag = tag;
            // A chime plays before each spoken text, and the speech file is opened only when the
            // chime finishes.
            mPlayer = MediaPlayer.create(CloudFoxApplication.getInstance(), R.raw.dingdong);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = MediaPlayer.create(CloudFoxApplication.getInstance(), Uri.fromFile(speechFile));
                    // A cached file that is not playable audio is dropped, so it is fetched again,
                    // and this turn ends.
                    if (mPlayer == null) {
                        speechFile.delete();
                        onPlayComplete();
                        return;
                    }
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (mPlayer != null) {
                                mPlayer.release();
                            }
                            // The released player stays in mPlayer through the delay, and
                            // delayPlay then ends the turn.
                            delayPlay();
                        }
                    });
                    mPlayer.start();
                }
            });
            mPlayer.start();
        }
    }

    /***
     * 延迟播放
     */
    private void delayPlay() {
        // Waits voicePlayInterval seconds, default 1, before moving on to the next entry, on the
        // main thread, where play is called too.
        int speakDelay = SettingsUtils.getIntSetting(SettingsUtils.VOICE_PLAY_INTERVAL, SettingsUtils.DEFAULT_VOICE_PLAY_INTERVAL);
        // The subscription is kept so onCurrentPlayDequeued can cancel the wait and end the turn
        // at once.
        delayPlaySubscription = Observable.just(this)
                .delay(speakDelay, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object speaker) {
                        onPlayComplete();
                    }
                });
    }

    /***
     * 播放完成
     */
    private void onPlayComplete() {
        if (currentPlayTag != null) {
            // An inserted text is spoken only once; List.remove drops its first equal copy.
            if (currentPlayTag instanceof String) {
                synchronized (insertPlay) {
                    insertPlay.remove(currentPlayTag);
                }
            } else {
                // A call entry is replayed until its count runs out: with speakCount 2, the first
                // completion leaves 1 and the same head plays again, and the second leaves 0,
                // removes it and resets the count for the next head.
                currentSpeakCount--;
                if (currentSpeakCount <= 0) {
                    synchronized (playList) {
                        playList.remove(currentPlayTag);
                    }
                    currentSpeakCount = speakCount;
                }
            }
        }
        // Clearing this state before play is what lets play start the next clip.
        mPlayer = null;
        currentPlayTag = null;
        delayPlaySubscription = null;
        play();
    }

    /***
     * 语音合成
     */
    private BaiduService baiduService;

    public void synthesize(final String text) {
        // The Retrofit client is built once, on first use, and logs full request and response
        // bodies.
        if (baiduService == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .build();
            Retrofit textRetrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .baseUrl("http://tsn.baidu.com")
                    .build();
            baiduService = textRetrofit.create(BaiduService.class);
        }
        // The token lookup, request and file write run on IO threads; play is called back on the
        // main thread, where the rest of playback runs.
        accessToken()
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String token) {
                        return baiduService.text2Audio(new Text2AudioParams(text).toHashMap());
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        // The directory may not exist yet, since play only checks for it.
                        File synthesizeDir = getSynthesizeDir();
                        if (!synthesizeDir.isDirectory()) {
                            synthesizeDir.mkdir();
                        }
                        File speechFile = getSpeechFile(synthesizeDir, text);
                        if (speechFile.isFile()) {//删除可能存在的残留
                            speechFile.delete();
                        }
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(speechFile);
                            int len = 0;
                            byte[] buf = new byte[4 * 1024];
                            // Copies the reply body into the cache file in 4 KiB chunks until the
                            // stream reports its end.
                            while ((len = responseBody.byteStream().read(buf)) >= 0) {
                                fileOutputStream.write(buf, 0, len);
                            }
                            fileOutputStream.flush();
                        } catch (FileNotFoundException e) {
                            // The failure goes to the error handler, not to play.
                            throw Exceptions.propagate(e);
                        } catch (IOException e) {
                            // A partly written file is not kept as audio.
                            speechFile.delete();
                            throw Exceptions.propagate(e);
                        } finally {
                            responseBody.close();
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Only the text is passed on; play chooses again which item to speak.
                        return text;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String text) {
                        // play picks again and now finds this text's file in the cache.
                        play();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only a log is written, and nothing plays until something
                        // calls play again.
                        XLog.e("synthesizer", throwable);
                    }
                });
    }

    /**
     * The saved speech token; when there is none, or the reply it came with said it has expired,
     * a new one is fetched and saved as "bdAccessToken".
     */
    private Observable<String> accessToken() {
        final Persistent persistent = new Persistent();
        String token = persistent.getString("bdAccessToken");
        // A token saved without an expiry counts as never expiring, since the default here is
        // Long.MAX_VALUE.
        if (token != null && System.currentTimeMillis() < persistent.getLong("bdAccessTokenExpires", Long.MAX_VALUE)) {
            return Observable.just(token);
        }
        return baiduService.getAccessToken("client_credentials", NetConfig.SPEECH_API_KEY, NetConfig.SPEECH_SECRET_KEY)
                .map(new Func1<BaiduAccessTokenInfo, String>() {
                    @Override
                    public String call(BaiduAccessTokenInfo info) {
                        persistent.putString("bdAccessToken", info.accessToken);
                        // expiresIn is in seconds: 2592000 gives now plus 2,592,000,000 ms, and
                        // zero or less is saved as never expiring.
                        persistent.putLong("bdAccessTokenExpires", info.expiresIn > 0 ? System.currentTimeMillis() + info.expiresIn * 1000 : Long.MAX_VALUE);
                        return info.accessToken;
                    }
                });
    }

    /**
     * Names the cache file by the SHA-256 of the UTF-8 text, as 64 lowercase hex digits, so the
     * same text always maps to the same file and reuses its audio.
     */
    private static File getSpeechFile(File dir, String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                // The mask undoes sign extension: byte -85 (0xAB) gives 0xa and then 0xb, written
                // as 'a' and 'b'.
                name.append(Character.forDigit((b >> 4) & 0xf, 16))
                        .append(Character.forDigit(b & 0xf, 16));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    private File getSynthesizeDir() {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used then; the returned directory is not created here.
        File cacheDir = CloudFoxApplication.getInstance().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = CloudFoxApplication.getInstance().getCacheDir();
        }
        return new File(cacheDir, "synthesize");
    }
}
