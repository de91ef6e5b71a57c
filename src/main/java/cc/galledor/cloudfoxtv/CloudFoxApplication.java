/*
 * Sets up process-wide state at launch. It first stores the application in a static so code
 * without a Context can reach it, then starts logging at every level, the DBFlow database and the
 * speaker.
 */
package cc.galledor.cloudfoxtv;

import android.app.Application;

import cc.galledor.cloudfoxtv.utils.Speaker;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.raizlabs.android.dbflow.config.FlowManager;

public class CloudFoxApplication extends Application {

    private static CloudFoxApplication instance;

    public static CloudFoxApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        XLog.init(LogLevel.ALL);
        FlowManager.init(this);
        Speaker.init(this);
    }
}
