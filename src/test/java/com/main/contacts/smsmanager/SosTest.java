/*
 * Robolectric checks of the SOS path from end to end. They cover the main screen keeping its
 * message and opening each screen, SOSService texting every saved contact and recording each text,
 * status changes driven by the sent and delivery broadcasts, the sent-messages list and its menu,
 * the home-screen widget, and a database upgrade from version 1. sosScreenReadyToSend grants both
 * permissions and stores a GPS location before building the screen, because sendSos checks both.
 */
package com.main.contacts.smsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SosTest {
    final Application app = RuntimeEnvironment.getApplication();

    List<MessageModal> messages() {
        return new Dbadopter.DatabaseHelper(app).get_SMS_Messages();
    }

    SoSScreenActivity sosScreenReadyToSend(Location location) {
        // Permissions are granted on the application before the activity exists, so
        // checkSelfPermission passes for both.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the GPS provider is given a location. Passing null leaves both providers empty,
        // which makes sendSos show its toast.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return Robolectric.buildActivity(SoSScreenActivity.class).setup().get();
    }

    @Test
    public void sosScreenKeepsTheMessageAndLeadsToEachScreen() {
        ActivityController<SoSScreenActivity> controller = Robolectric.buildActivity(SoSScreenActivity.class).setup();
        SoSScreenActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.message)).setText("I need help");
        // Going through pause runs onPause, which writes the message; the rebuilt screen then
        // reads it back into the field.
        controller.pause().stop().destroy();
        assertEquals("I need help", app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("msg", null));
        activity = Robolectric.buildActivity(SoSScreenActivity.class).setup().get();
        assertEquals("I need help", ((EditText) activity.findViewById(R.id.message)).getText().toString());

        int[] buttons = {R.id.register, R.id.view_numbers, R.id.delete_numbers, R.id.sent_messages, R.id.contribute};
        Class<?>[] screens = {RegisterNumbers.class, ViewDeleteNumbers.class, ViewDeleteNumbers.class,
                SentMessagesActivity.class, ContributionActivity.class};
        // The register, sent-messages and donation screens get no "type" extra, so they expect
        // null; view and delete both open ViewDeleteNumbers.
        String[] types = {null, "view", "delete", null, null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }
    }

    @Test
    public void sosButtonStartsTheServiceWithAMapLink() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(77.25);
        SoSScreenActivity activity = sosScreenReadyToSend(location);
        ((EditText) activity.findViewById(R.id.message)).setText("Help");

        activity.findViewById(R.id.sos).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SOSService.class.getName(), service.getComponent().getClassName());
        // 12.5 and 77.25 appear exactly as Double prints them.
        assertEquals("https://maps.google.com/?q=12.5,77.25", service.getStringExtra("link"));
        // The tap itself saves the message, without any pause.
        assertEquals("Help", app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("msg", null));
    }

    @Test
    public void sosButtonWithoutLocationOrPermissionsSendsNothing() {
        SoSScreenActivity activity = Robolectric.buildActivity(SoSScreenActivity.class).setup().get();
        activity.findViewById(R.id.sos).performClick();
        // Two requested permissions show that the whole array was asked for, and no service
        // starts.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertNull(shadowOf(app).getNextStartedService());

        // With permissions granted but no location, the screen still starts nothing and shows the
        // location toast.
        activity = sosScreenReadyToSend(null);
        activity.findViewById(R.id.sos).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Location not found. Turn on location and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceTextsEveryContactAndTracksEachText() throws Exception {
        Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(app);
        db.addNotes("Ann", "5550101");
        db.addNotes("Bob", "5550102");
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("msg", "Help me").apply();
        String link = "https://maps.google.com/?q=1.0,2.0";

        SOSService service = Robolectric.buildService(SOSService.class, new Intent(app, SOSService.class).putExtra("link", link))
                .create().startCommand(0, 1).get();
        // The service keeps running after the start command while it waits for the results of the
        // texts.
        assertNull(shadowOf(app).getNextStoppedService());
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The last text went to Bob, the second row, so contacts are texted in row order; each
        // text is the saved message followed by the link.
        assertEquals("5550102", last.getDestinationAddress());
        assertTrue(last.getText().startsWith("Help me"));
        assertTrue(last.getText().endsWith(link));
        List<MessageModal> rows = messages();
        assertEquals(2, rows.size());
        // Each text is recorded as Pending before any broadcast arrives, with rows in sending
        // order.
        assertEquals("Pending", rows.get(0).getStatus());
        assertEquals("Ann (5550101)", rows.get(0).getName_number());

        // Firing Bob's sent intent with RESULT_OK and then idling the looper lets the receiver run
        // and mark his row Sent; the delivery intent then marks it Delivered.
        last.getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Sent", messages().get(1).getStatus());
        last.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Delivered", messages().get(1).getStatus());
        // Ann's text still awaits a result, so the service has not stopped.
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The service stops once Ann's text, the last one awaited, fails to send.
        PendingIntent annSent = PendingIntent.getBroadcast(app, 0, new Intent("SMS_SENT").setPackage(app.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        // A non-OK code marks only Ann's row Failed; Bob's row keeps its Delivered status.
        annSent.send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Failed", messages().get(0).getStatus());
        assertEquals("Delivered", messages().get(1).getStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sentListShowsEachTextAndItsMenuDeletesAndShares() {
        Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(app);
        // Ann's body has blank and space-only lines, and its status "0" is not a known status;
        // Bob's status is Delivered.
        db.addMessages("Help\n\n \nhttps://maps.google.com/?q=1,2", "Ann", "5550101", "2026-12-17", "0", "", "link");
        db.addMessages("Help", "Bob", "5550102", "2026-12-17", "Delivered", "", "link");
        SentMessagesActivity activity = Robolectric.buildActivity(SentMessagesActivity.class).setup().get();
        assertEquals("SOS SMS List", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        ListView list = activity.findViewById(R.id.lv);
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ann (5550101)", ((TextView) first.findViewById(R.id.name)).getText().toString());
        TextView body = first.findViewById(R.id.msg_body);
        // The list drops the blank lines, so the body shows as the message and the link on two
        // lines, with exactly one colour span.
        assertEquals("Help\nhttps://maps.google.com/?q=1,2", body.getText().toString());
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), ForegroundColorSpan.class).length);
        // An unknown status shows as "Unknown", and a known one is shown in upper case.
        assertEquals("Unknown", ((TextView) first.findViewById(R.id.status)).getText().toString());
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("DELIVERED", ((TextView) second.findViewById(R.id.status)).getText().toString());

        second.findViewById(R.id.dels).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The sent-messages menu has no Edit item.
        assertNull(menu.getMenu().findItem(R.id.Edit));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.Share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins name and body with "&": Bob and Help give "Bob&Help".
        assertEquals("Bob&Help", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete on the same menu removes Bob from both the list and the table.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.Delete));
        assertEquals(1, activity.<ListView>findViewById(R.id.lv).getAdapter().getCount());
        assertEquals(1, messages().size());
        assertEquals("Ann", messages().get(0).name);
    }

    @Test
    public void widgetTapOpensTheSosScreen() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(BroadcastWidget.class, R.layout.broadcast_widget);
        // llts is the widget view whose click opens the SOS screen.
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.llts).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SoSScreenActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void versionOneDatabaseGainsTheMessageTable() {
        // A version-1 file with only sos_tbl makes the helper run its upgrade. Writing and reading
        // messages then works only if the upgrade created the message table, and Ann's contact row
        // must remain.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("sos_db"), null);
        old.execSQL("CREATE TABLE sos_tbl(ID INTEGER PRIMARY KEY, name TEXT, numbers TEXT)");
        old.execSQL("INSERT INTO sos_tbl(name, numbers) VALUES ('Ann', '5550101')");
        old.setVersion(1);
        old.close();

        Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(app);
        db.addMessages("Help", "Ann", "5550101", "2026-12-17", "Pending", "", "link");
        assertEquals(1, messages().size());
        assertEquals("Ann", db.getNotes().get(0).getName());
    }
}
