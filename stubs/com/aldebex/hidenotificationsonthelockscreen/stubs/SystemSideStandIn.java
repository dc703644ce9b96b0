/*
 * Each register call adds another receiver with its own empty set, held only in memory, so the set
 * is lost when the process ends, and two registrations would each answer every broadcast.
 */
package com.aldebex.hidenotificationsonthelockscreen.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ResultReceiver;

import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * STAND-IN for the system side: on a device a module in the system UI receives the app's
 * broadcasts and hides the chosen apps' notifications on the lock screen. That module is not
 * rebuilt. This receiver only keeps the set of hidden package names and answers through the
 * "mReceiver" extra: 654 after an add, 321 after a remove.
 */
public class SystemSideStandIn extends BroadcastReceiver {

    public static final String ACTION_ADD_APP = "com.aldebex.hidenotificationsonthelockscreen.ACTION_ADD_APP";
    public static final String ACTION_REMOVE_APP = "com.aldebex.hidenotificationsonthelockscreen.ACTION_REMOVE_APP";

    public final Set<String> hiddenPackages = new LinkedHashSet<>();

    /**
     * Registers a new stand-in for both actions, as the system side is registered on a device.
     */
    public static SystemSideStandIn register(Context context) {
        SystemSideStandIn systemSide = new SystemSideStandIn();
        IntentFilter filter = new IntentFilter(ACTION_ADD_APP);
        filter.addAction(ACTION_REMOVE_APP);
        context.getApplicationContext().registerReceiver(systemSide, filter);
        return systemSide;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        InstalledApp app = (InstalledApp) intent.getSerializableExtra("mInstalledApp");
        ResultReceiver answer = intent.getParcelableExtra("mReceiver");
        if (ACTION_ADD_APP.equals(intent.getAction())) {
            hiddenPackages.add(app.getPackageName());
            answer.send(654, null);
        } else if (ACTION_REMOVE_APP.equals(intent.getAction())) {
            hiddenPackages.remove(app.getPackageName());
            answer.send(321, null);
        }
    }
}
