package com.main.contacts.smsmanager;

import android.os.Bundle;

/**
 * Shown after a donation has been consumed.
 */
public class ThankYouActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        settitle("Thank You");
    }
}
