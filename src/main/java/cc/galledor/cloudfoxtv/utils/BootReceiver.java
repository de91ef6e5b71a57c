/*
 * Opens the splash screen when a broadcast arrives, unless the startOnBoot setting is off; the
 * setting defaults to on.
 */
package cc.galledor.cloudfoxtv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.galledor.cloudfoxtv.SplashActivity;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        boolean startOnBoot = SettingsUtils.getBooleanSetting(SettingsUtils.START_ON_BOOT, SettingsUtils.DEFAULT_START_ON_BOOT);

        if (startOnBoot) {
            Intent splashIntent = new Intent(context, SplashActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splashIntent);
        }

    }
}
