/*
 * The main screen. It shows the SOS message, restored from the "prefs" preferences under "msg" and
 * written back on pause and before each send. Its buttons open the other screens, and the view and
 * delete buttons share ViewDeleteNumbers, told apart by the "type" extra. sendSos needs both
 * permissions and a last known location, and then starts SOSService with a map link built from the
 * coordinates.
 */
package com.main.contacts.smsmanager;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Launcher screen: the SOS message, the SOS button and the way to every other screen.
 */
public class SoSScreenActivity extends BaseActivity {
    /**
     * Both permissions are requested together: if any one is missing, the whole array is asked for
     * again.
     */
    static final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION};
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_screen);
        titles(getString(R.string.app_name), false);
        message = findViewById(R.id.message);
        // The default is an empty string, so on first launch the field shows only its hint.
        message.setText(getSharedPreferences("prefs", MODE_PRIVATE).getString("msg", ""));
        findViewById(R.id.sos).setOnClickListener(v -> sendSos());
        findViewById(R.id.register).setOnClickListener(v -> startActivity(new Intent(this, RegisterNumbers.class)));
        findViewById(R.id.view_numbers).setOnClickListener(v -> openNumbers("view"));
        findViewById(R.id.delete_numbers).setOnClickListener(v -> openNumbers("delete"));
        findViewById(R.id.sent_messages).setOnClickListener(v -> startActivity(new Intent(this, SentMessagesActivity.class)));
        findViewById(R.id.contribute).setOnClickListener(v -> startActivity(new Intent(this, ContributionActivity.class)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here keeps the typed text when the screen is destroyed and opened again.
        saveMessage();
    }

    void openNumbers(String type) {
        Intent intent = new Intent(this, ViewDeleteNumbers.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    void saveMessage() {
        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        editor.putString("msg", message.getText().toString());
        editor.apply();
    }

    /**
     * SOSService reads the message from the preferences and ends every text with the link.
     */
    void sendSos() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // sendSos returns right after the request, so this tap sends nothing.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
        // The service intent carries only the link, so the current text must be in the preferences
        // before the service starts.
        saveMessage();
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // Only cached fixes are read, GPS first and the network provider second; no new fix is
            // requested, so both can be null.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            Toast.makeText(this, "Location not found. Turn on location and try again.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SOSService.class);
        // The coordinates are appended with Double's default text form: a latitude of 12.5 and a
        // longitude of 77.25 give q=12.5,77.25.
        intent.putExtra("link", "https://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude());
        startService(intent);
    }
}
