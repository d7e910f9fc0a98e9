/*
 * Collects a contact's name and number in two fields and saves them through
 * Dbadopter.DatabaseHelper. onCreate picks the mode once from the launch extras: update mode
 * remembers recordid and fills both fields with the current values, and any other launch adds a
 * new row. save() trims and checks both fields, writes the row, shows a toast and closes the
 * screen.
 */
package com.main.contacts.smsmanager;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Adds a contact, or with the extra type "update" rewrites the one named by recordid.
 */
public class RegisterNumbers extends BaseActivity {
    EditText name;
    EditText number;
    /**
     * Stays empty unless the extras ask for "update", so save() adds a new row by default;
     * recordid is set only in update mode.
     */
    String type = "";
    String recordid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_numbers);
        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        Bundle extras = getIntent().getExtras();
        // Comparing with the literal first means a missing "type" extra gives add mode instead of
        // a null dereference.
        if (extras != null && "update".equals(extras.getString("type"))) {
            type = "update";
            recordid = extras.getString("recordid");
            name.setText(extras.getString("get_name"));
            number.setText(extras.getString("get_number"));
            settitle("UPDATE NUMBER");
        } else {
            settitle("REGISTER NUMBER");
        }
        Button save = findViewById(R.id.save);
        save.setOnClickListener(v -> save());
    }

    void save() {
        String nameText = name.getText().toString().trim();
        String numberText = number.getText().toString().trim();
        // Both values are trimmed first, so a field of only spaces counts as empty. For example, "
        // " as the number is refused, the screen stays open and no row is written.
        if (nameText.isEmpty() || numberText.isEmpty()) {
            Toast.makeText(this, "Please enter a name and a number", Toast.LENGTH_SHORT).show();
            return;
        }
        Dbadopter.DatabaseHelper database_helper = new Dbadopter.DatabaseHelper(this);
        if (type.equals("update")) {
            database_helper.updateRecord(nameText, numberText, recordid);
            // Only the update path sets RESULT_OK, which the calling list screen waits for before
            // it reloads its rows; the add path keeps the default result.
            setResult(RESULT_OK);
        } else {
            database_helper.addNotes(nameText, numberText);
        }
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        finish();
    }
}
