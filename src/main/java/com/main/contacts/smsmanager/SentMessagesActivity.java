/*
 * Shows the stored SOS texts in a list and lets the user delete or share each one. loads reads
 * every message from the database and hands the list to the inner adapter. The adapter fills each
 * row with the name or number, the body with blue clickable links, and the status. A button on
 * each row opens a popup menu; Delete removes that record by id and then reloads the whole list,
 * and Share sends the name and body to a share chooser.
 */
package com.main.contacts.smsmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SentMessagesActivity extends BaseActivity {

    ListView lv;
    Dbadopter.DatabaseHelper database_helper;
    /**
     * The activity and its adapter both use this list, since loads passes the same object to each
     * new adapter.
     */
    List<MessageModal> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_messages);
        settitle("SOS SMS List");

        lv = findViewById(R.id.lv);
        database_helper =new Dbadopter.DatabaseHelper(this);      // Create the DatabaseHelper object
        try {
            loads();
        }catch (Exception e)
        {
        }
    }

    void loads() {
        try {
            list.clear();
            // A new adapter is built on every load, so a deletion shows as soon as loads runs
            // again.
            list = database_helper.get_SMS_Messages();
            Customadpts adpt = new Customadpts(this, list);
            lv.setAdapter(adpt);
        } catch (Exception e) {
            Log.e("SentMessagesActivity", "Could not load the sent messages", e);
        }
    }

    /**
     * Blank or whitespace-only lines are removed together with their line breaks, then the ends
     * are trimmed. For example "Hi\n\n  \nThere" becomes "Hi\nThere".
     */
    public static String removeExtraLineBreaks(String text) {
        return text.replaceAll("(?m)^\\s*$[\n\r]{1,}", "").trim();
    }

    /**
     * Linkify marks the web addresses with URLSpans, each span gets a blue color, and
     * LinkMovementMethod makes the spans clickable inside the TextView.
     */
    public void setClickableLinkText(String message, TextView textView) {
        SpannableString messageStr = new SpannableString(message);
        Linkify.addLinks(messageStr, Linkify.WEB_URLS);

        URLSpan[] urlSpans = messageStr.getSpans(0, messageStr.length(), URLSpan.class);
        for (final URLSpan span : urlSpans) {
            final int start = messageStr.getSpanStart(span);
            final int end = messageStr.getSpanEnd(span);
            messageStr.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(messageStr);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    class Customadpts extends BaseAdapter{
        List<MessageModal> list;
        Context ctx;
        LayoutInflater inflater;
        public Customadpts(SentMessagesActivity con, List<MessageModal> list)
        {
            this.list = list;
            ctx = con;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // This returns the position rather than the record; rows read their record from list
            // by position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on each call.
            View v = inflater.inflate(R.layout.sms_list,null);
            TextView name = v.findViewById(R.id.name);
            TextView msgg = v.findViewById(R.id.msg_body);
            TextView status = v.findViewById(R.id.status);
            name.setText(list.get(position).getName_number());
            setClickableLinkText(removeExtraLineBreaks(list.get(position).getBody()),msgg);
            // A status of "0" shows as Unknown; any other status is shown in capitals, so
            // "Delivered" becomes "DELIVERED".
            if(list.get(position).getStatus().equalsIgnoreCase("0"))
            {
                status.setText("Unknown");
            }else
            {
                status.setText(list.get(position).getStatus().toUpperCase());
            }

            ImageButton ib = v.findViewById(R.id.dels);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position is captured so the menu acts on that record.
                    showPopupMenu(v,position);
                }
            });
            return v;
        }
    }

    private void showPopupMenu(View view, int position) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
        // Edit is removed from the shared menu, which leaves Delete and Share.
        popupMenu.getMenu().removeItem(R.id.Edit);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.Delete) {
                    new Dbadopter.DatabaseHelper(SentMessagesActivity.this)
                            .deleteMessage(list.get(position).getIds()+"");
                    loads();

                    return true;
                }
                if (itemId == R.id.Share) {
                    // The shared text joins the name and the body with "&", for example "Ann&Help
                    // me".
                    String shareText = list.get(position).name + "&" + list.get(position).getBody();
                    share(shareText);
                    return true;
                }
                return false;
            }

        });

        popupMenu.show();
    }
    void share(String text) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // The chooser is titled with the app's name.
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.app_name)));
    }

}
