/*
 * Texts every saved contact a message plus a location link, and records the outcome of each text
 * in the local database. onStartCommand registers the "SMS_SENT" and "SMS_DELIVERED" receivers
 * once, loads the contacts and calls sendsms, which calls sendSMS for each contact. sendSMS
 * attaches pending intents that carry the phone number and adds two to pendingResults. Each
 * receiver stores the new status for that number and lowers the count, and the service stops when
 * the count reaches zero. onDestroy then unregisters the receivers.
 */
package com.main.contacts.smsmanager;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SOSService extends Service {
    /**
     * Contacts to text, replaced from the database on every start.
     */
    List<NumberDetails> list = new ArrayList<>();
    private static int ID_SERVICE = 1;


    public SOSService() {
    }

    private SmsSentReceiver smsSentReceiver;
    private SmsDeliveredReceiver smsDeliveredReceiver;

    /**
     * These flags stop repeat starts from registering the same receiver twice, and let onDestroy
     * unregister only what was registered.
     */
    private boolean isSmsSentReceiverRegistered = false;
    private boolean isSmsDeliveredReceiverRegistered = false;

    /**
     * Sent and delivered results still to come. The service stops itself once none is left, so
     * its receivers stay registered until the last result is stored.
     */
    private int pendingResults = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        // The same instances are registered in onStartCommand and unregistered in onDestroy, so
        // they are created once per service instance.
        smsSentReceiver = new SmsSentReceiver();
        smsDeliveredReceiver = new SmsDeliveredReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart after the system killed the service brings no intent and no link, so
        // nothing is sent again.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The link is sent in every text and stored with each message row.
        String link = intent.getStringExtra("link");

        // Register broadcast receivers only if they are not already registered
        if (!isSmsSentReceiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The receiver is not exported, so only the app's own broadcasts reach it; sendSMS
                // sets the package on its intents for this reason.
                ReceiverRegistrar.registerReceiver(this, smsSentReceiver, new IntentFilter("SMS_SENT"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
            }
            isSmsSentReceiverRegistered = true;
        }

        if (!isSmsDeliveredReceiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverRegistrar.registerReceiver(this, smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));
            }
            isSmsDeliveredReceiverRegistered = true;
        }
        Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(this);
        // The contact list is read again on each start, so contacts added between starts are
        // included.
        list = db.getNotes();
        sendsms(link);
        // The default result asks for a sticky restart, which is why a null intent is handled
        // above.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * This is an inner class so that it can change pendingResults and call stopSelf on the running
     * service.
     */
    public class SmsSentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(context);
            // The phone number put on the intent by sendSMS selects the message rows whose status
            // is updated.
            String phoneNumber = intent.getStringExtra("phoneNumber");
            // SmsManager sets this code on the sent broadcast; a code not listed below changes no
            // row but still counts as a failure further down.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    db.update_sms_status(phoneNumber,"Sent");
                    Toast.makeText(context, "SMS Sent", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    db.update_sms_status(phoneNumber,"Failed");
                    Toast.makeText(context, "Generic Failure", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    db.update_sms_status(phoneNumber,"Failed");
                    Toast.makeText(context, "No Service", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    db.update_sms_status(phoneNumber,"Failed");
                    Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    db.update_sms_status(phoneNumber,"Failed");
                    Toast.makeText(context, "Radio Off", Toast.LENGTH_SHORT).show();
                    break;
            }
            // A text that failed to send gets no delivery report.
            pendingResults -= getResultCode() == Activity.RESULT_OK ? 1 : 2;
            // For example, two contacts give 4; the first is sent OK (3), the second fails with
            // radio off (1), and the first is then delivered (0), so the service stops.
            if (pendingResults <= 0) stopSelf();
        }
    }

    public class SmsDeliveredReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(context);
            String phoneNumber = intent.getStringExtra("phoneNumber");
            // Only OK and canceled change the stored status; any other code just lowers the count.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    db.update_sms_status(phoneNumber,"Delivered");
                    Toast.makeText(context, "SMS Delivered", Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_CANCELED:
                    db.update_sms_status(phoneNumber,"Failed");
                    Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Each delivery report ends one of the results sendSMS expects.
            if (--pendingResults <= 0) stopSelf();
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Any error from unregistering is ignored, so super.onDestroy still runs.
        try {
            if (isSmsSentReceiverRegistered) {
                unregisterReceiver(smsSentReceiver);
                isSmsSentReceiverRegistered = false;
            }

            if (isSmsDeliveredReceiverRegistered) {
                unregisterReceiver(smsDeliveredReceiver);
                isSmsDeliveredReceiverRegistered = false;
            }
        }catch (Exception e)
        {}
        super.onDestroy();
    }

    /**
     * The loop position is passed as a string and becomes the request code for that contact's
     * pending intents.
     */
    void sendsms(String link)
    {
        int index = 0;
        SharedPreferences preferences = getSharedPreferences("prefs",MODE_PRIVATE);
        // The user's saved message opens each text; it is empty if none was saved.
        String savedMessage = preferences.getString("msg","");
        // toString drops the spans that Linkify adds, so the text holds the link characters
        // unchanged.
        SpannableString msg = new SpannableString(link);

        Linkify.addLinks(msg, Linkify.WEB_URLS);
        for (NumberDetails details : list)
        {
            // Each text is the saved message, a fixed line asking the contact to come, and the
            // link.
            sendSMS(details.name,details.number,savedMessage+"\n Please reach ASAP to the below location \n"+msg.toString(),index+"",link);
            index++;
            // Once every text is handed on, the service stops here only if no result will follow.
            if (index >= list.size() && pendingResults == 0)
            {
                // Receivers and this loop run on the main thread, so no result can arrive during
                // the loop; the count is still zero here only if every send threw. With an empty
                // list this check is never reached.
                Intent i = new Intent(this,SOSService.class);
                stopService(i);
            }
        }
    }

    private void sendSMS(String name, String phoneNumber, String message, String index, String link)
    {
        // Contact 0 gets request codes 0 (sent) and 1 (delivered), and contact 1 gets 1 and 2. The
        // shared code 1 does not merge them because the two intents have different actions.
        int requestCode = Integer.valueOf(index);
        Dbadopter.DatabaseHelper db = new Dbadopter.DatabaseHelper(this);         // Create the DatabaseHelper object

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The date goes into the stored message row.
        String date = dateFormat.format(new Date());

        // format the time
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm: a", Locale.getDefault());
        String time = timeFormat.format(new Date());

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        try {

            Intent sentIntent = new Intent(SENT);
            // Making the broadcast explicit to this package lets it reach the non-exported
            // receivers.
            sentIntent.setPackage(getPackageName());
            sentIntent.putExtra("phoneNumber", phoneNumber); // Pass the phone number as an extra

            PendingIntent sentPI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                sentPI = PendingIntent.getBroadcast(this, requestCode, sentIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Below Android 13 FLAG_UPDATE_CURRENT replaces the extras of a matching earlier
                // pending intent, so the phone number stays current.
                sentPI = PendingIntent.getBroadcast(this, requestCode, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent deliveredIntent = new Intent(DELIVERED);
            deliveredIntent.setPackage(getPackageName());
            deliveredIntent.putExtra("phoneNumber", phoneNumber);

            PendingIntent deliverPI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                deliverPI = PendingIntent.getBroadcast(this, requestCode + 1, deliveredIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                deliverPI = PendingIntent.getBroadcast(this, requestCode + 1, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Send the SMS using SmsManager
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
            // Two results, sent and delivered, are expected only after the send call returns; a
            // send that throws adds nothing.
            pendingResults += 2;

            // The row starts as "Pending" and the receivers later overwrite its status by phone
            // number.
            db.addMessages(message, name, phoneNumber, date, "Pending", "", link);
            Toast.makeText(getApplicationContext(), "Sending SMS to " + name, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // On failure the row is stored as "Failed" and the pending count is left unchanged.
            Log.d("exexexexexexexex", e.getLocalizedMessage());
            Toast.makeText(getApplicationContext(), "Your sms has failed...",
                    Toast.LENGTH_LONG).show();
            db.addMessages(message, name, phoneNumber, date, "Failed", "", link);
            e.printStackTrace();
        }
    }

}
