/*
 * Shows saved name-and-number records from the database helper in a ListView, titling the screen
 * by the "type" extra, and gives each row a popup menu to delete, edit or share its record.
 * Deleting a record, or returning from a successful edit, reloads the records and attaches a fresh
 * adapter, so the list field and the adapter stay in step. Editing hands the record's id, name and
 * number to RegisterNumbers with type "update".
 */
package com.main.contacts.smsmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

public class ViewDeleteNumbers extends BaseActivity {
    Custadopts adpts;
    String type = "";
    ListView lv;
    Dbadopter.DatabaseHelper database_helper;
    List<NumberDetails> list = new ArrayList<>();

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the result
     * API requires. Only a RESULT_OK return from the edit screen triggers a reload, so a cancelled
     * edit leaves the list as it was.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            load();
        }
    });

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_delete_numbers);
        type = getIntent().getExtras().getString("type");
        // Only "view" and "delete" set a title, matched ignoring case; any other value leaves the
        // layout's default title.
        if (type.equalsIgnoreCase("view")) {
            settitle("REGISTERED NUMBERS");
        } else if (type.equalsIgnoreCase("delete")) {
            settitle("DELETE NUMBERS");
        }
        database_helper = new Dbadopter.DatabaseHelper(this);
        list = database_helper.getNotes();
        lv = findViewById(R.id.list);
        adpts = new Custadopts(this, list);
        lv.setAdapter(adpts);
    }

    /**
     * Builds a new adapter rather than notifying the old one, because list is reassigned to
     * whatever getNotes returns while the old adapter keeps the earlier reference.
     */
    void load() {
        database_helper = new Dbadopter.DatabaseHelper(this);
        list.clear();
        list = database_helper.getNotes();
        adpts = new Custadopts(this, list);
        lv.setAdapter(adpts);
    }

    /**
     * postion is the row index captured when the row was drawn, and it indexes list at the moment
     * a menu item is chosen.
     */
    private void showPopupMenu(View view, int postion) {
        PopupMenu menu = new PopupMenu(this, view);

        menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.Delete:
                        Dbadopter.DatabaseHelper del_db = new Dbadopter.DatabaseHelper(ViewDeleteNumbers.this);
                        // Deletes by the record's ids field, not by its row position, then
                        // refreshes the list and adapter the same way load does.
                        del_db.delete(list.get(postion).ids);
                        list.clear();
                        list = del_db.getNotes();
                        adpts = new Custadopts(ViewDeleteNumbers.this, list);
                        lv.setAdapter(adpts);
                        return true;
                    case R.id.Edit:
                        Intent editIntent = new Intent(ViewDeleteNumbers.this, RegisterNumbers.class);
                        editIntent.putExtra("type", "update");
                        // The id goes through String.valueOf, so every extra is sent as a String
                        // under these keys.
                        editIntent.putExtra("recordid", String.valueOf(list.get(postion).getIds()));
                        editIntent.putExtra("get_name", String.valueOf(list.get(postion).getName()));
                        editIntent.putExtra("get_number", String.valueOf(list.get(postion).getNumber()));
                        activityResultLauncher.launch(editIntent);
                        return true;
                    case R.id.Share:
                        // Joins name and number with an ampersand; for example, name "A" and
                        // number "123" give "A&123".
                        String shareText = (list.get(postion).name + "&" + list.get(postion).number);
                        share(shareText);
                        return true;
                    default:
                        return false;
                }
            }
        });
        menu.show();
    }

    /**
     * Sends plain text through the system chooser, which is titled with the app name, so the user
     * picks the receiving app.
     */
    void share(String msg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.app_name)));
    }


    /**
     * Draws each NumberDetails as a row showing its name and number; getItem and getItemId both
     * return the position itself.
     */
    private class Custadopts extends BaseAdapter {

        Context ctx;
        LayoutInflater inflater;
        List<NumberDetails> name_list;

        public Custadopts(Activity ctx, List<NumberDetails> name_list) {

            this.name_list = name_list;
            this.ctx = ctx;
            inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return name_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, so each row gets
            // its own button listener bound to its own position.
            View view = inflater.inflate(R.layout.list_items, null);
            TextView label = view.findViewById(R.id.name_is);
            TextView num = view.findViewById(R.id.numbers);

            label.setText(name_list.get(postion).name);
            num.setText(name_list.get(postion).number);

            ImageButton del = view.findViewById(R.id.dels);
            // the row's button opens the edit/delete/share menu for this entry
            del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(v, postion);
                }
            });

            return view;
        }

    }


}
