/*
 * Registers a receiver with an export flag, an overload the platform offers only from Android 13,
 * so callers must check the version before calling it, as SOSService does.
 */
package com.main.contacts.smsmanager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class ReceiverRegistrar {
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static Intent registerReceiver(SOSService context, BroadcastReceiver receiver, IntentFilter filter, int exported) {
        return context.registerReceiver(receiver, filter, exported);
    }
}
