/*
 * Home-screen widget whose llts view opens SoSScreenActivity when tapped. onUpdate builds one
 * RemoteViews with that click intent and applies it to every widget ID in the update batch at
 * once. onReceive first hands each broadcast to the base class, which dispatches standard widget
 * updates to onUpdate.
 */
package com.main.contacts.smsmanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

public class BroadcastWidget extends AppWidgetProvider {
    private static final String ACTION_SIMPLEAPPWIDGET = "ACTION_BROADCASTWIDGETSAMPLE";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.broadcast_widget);
        PendingIntent pendingIntent;
        Intent intent = new Intent(context, SoSScreenActivity.class);
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is set
        // there. Older versions pass no flags. Request code 0 is reused for every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        views.setOnClickPendingIntent(R.id.llts, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION_SIMPLEAPPWIDGET.equals(intent.getAction())) {
            new RemoteViews(context.getPackageName(), R.layout.broadcast_widget);
        }
    }
}
