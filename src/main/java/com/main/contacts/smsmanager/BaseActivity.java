/*
 * Base for the app's activities. Subclasses call settitle or titles after setting their own
 * layout. The action bar is then replaced by a white bar that shows a single custom title view in
 * the semibold font, optionally with a back arrow. Tapping that arrow reaches
 * onOptionsItemSelected, which turns it into a normal back press.
 */
package com.main.contacts.smsmanager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    private void setLightStatusBarIcons_success(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.parseColor("#52BE80"));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Shorthand for titles with the back arrow enabled.
     */
    public void settitle(String title) {
        titles(title, true);
    }

    /**
     * The title is styled only when the activity has a support action bar. isback separately
     * decides whether the up arrow is replaced.
     */
    public void titles(String title, Boolean isback) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Only the custom title view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.custom_action_bar_title);
            TextView titleTextView = actionBar.getCustomView().findViewById(R.id.custom_action_bar_title);
            Typeface typeface = ResourcesCompat.getFont(this, R.font.semibold);
            titleTextView.setTypeface(typeface);
            // Zeroing the padding and the drawable padding removes the text view's own spacing, so
            // the title sits flush inside the custom layout.
            titleTextView.setPadding(0, 0, 0, 0);
            titleTextView.setCompoundDrawablePadding(0);
            titleTextView.setText(title);
        }
        if (isback) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The default up indicator is swapped for the baseline_arrow_back_ios_new_24 drawable.
            // Taps on it still report android.R.id.home.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_arrow_back_ios_new_24);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reports android.R.id.home. Handling it as a back press and returning true
        // keeps the superclass from processing it as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
