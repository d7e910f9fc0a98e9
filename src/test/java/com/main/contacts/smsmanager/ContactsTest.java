/*
 * Robolectric checks of the contact screens: adding through RegisterNumbers, then listing,
 * editing, deleting and sharing through ViewDeleteNumbers. The helpers fill in and save the form,
 * build one list row from the adapter, open a row's popup menu and call its click listener, and
 * read the rows back straight from the database. The tests rely on each one starting with no saved
 * rows.
 */
package com.main.contacts.smsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * A null intent opens the screen with no extras, which means add mode.
     */
    static RegisterNumbers register(Intent intent, String name, String number) {
        RegisterNumbers activity = Robolectric.buildActivity(RegisterNumbers.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        // The click runs the same check and database write as a real tap; the caller gets the
        // activity back so it can test isFinishing.
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    static ViewDeleteNumbers numbers(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDeleteNumbers.class).putExtra("type", type);
        return Robolectric.buildActivity(ViewDeleteNumbers.class, intent).setup().get();
    }

    static View row(ListView list, int position) {
        // Passing a null convertView inflates a new row each time, so the row shows the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the row's menu and taps the item. */
    static void tapMenu(ListView list, int position, int itemId) {
        // dels is the row's menu button. The newest popup is taken from its shadow, and its
        // listener is called directly with the item found by ID.
        row(list, position).findViewById(R.id.dels).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    static List<NumberDetails> saved() {
        return new Dbadopter.DatabaseHelper(RuntimeEnvironment.getApplication()).getNotes();
    }

    @Test
    public void registeredNumbersAreListedWithNameAndNumber() {
        // In add mode a valid save closes the screen.
        assertTrue(register(null, "Ann", "555-0101").isFinishing());
        register(null, "Bob", "555-0102");

        ViewDeleteNumbers activity = numbers("view");
        assertEquals("REGISTERED NUMBERS", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        // Rows come back in insertion order, so Bob is at position 1.
        assertEquals(2, list.getAdapter().getCount());
        View second = row(list, 1);
        assertEquals("Bob", ((TextView) second.findViewById(R.id.name_is)).getText().toString());
        assertEquals("555-0102", ((TextView) second.findViewById(R.id.numbers)).getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        RegisterNumbers activity = register(null, "Ann", " ");
        assertFalse(activity.isFinishing());
        assertEquals("Please enter a name and a number", ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void editRewritesTheRowAndReloadsTheList() {
        register(null, "Ann", "555-0101");
        ViewDeleteNumbers activity = numbers("delete");
        ListView list = activity.findViewById(R.id.list);

        tapMenu(list, 0, R.id.Edit);
        // Edit starts RegisterNumbers for a result. The fields filled with Ann's values below show
        // that the intent carries the update type, the record ID and the current values.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RegisterNumbers.class.getName(), edit.getComponent().getClassName());
        RegisterNumbers editor = Robolectric.buildActivity(RegisterNumbers.class, edit).setup().get();
        assertEquals("Ann", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        assertEquals("555-0101", ((EditText) editor.findViewById(R.id.number)).getText().toString());
        ((EditText) editor.findViewById(R.id.name)).setText("Anna");
        editor.findViewById(R.id.save).performClick();
        // This is the result the list screen reacts to.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Anna", saved().get(0).getName());
        // One row after the edit shows the existing row was rewritten, not a second one added.
        assertEquals(1, saved().size());
        // updateNote is a second write path keyed by the same string ID, and here it changes the
        // number of that row.
        new Dbadopter.DatabaseHelper(activity).updateNote("Anna", "555-0199", saved().get(0).getIds());
        assertEquals("555-0199", saved().get(0).getNumber());

        // Handing the edit result back to the list screen must reload its rows, so the new name
        // appears without reopening the screen.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        list = activity.findViewById(R.id.list);
        assertEquals("Anna", ((TextView) row(list, 0).findViewById(R.id.name_is)).getText().toString());
    }

    @Test
    public void deleteRemovesTheRowFromListAndDatabase() {
        register(null, "Ann", "555-0101");
        register(null, "Bob", "555-0102");
        ViewDeleteNumbers activity = numbers("delete");
        assertEquals("DELETE NUMBERS", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());

        // Deleting position 0 removes Ann from both the adapter and the table, which leaves Bob
        // first.
        tapMenu(activity.findViewById(R.id.list), 0, R.id.Delete);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", ((TextView) row(list, 0).findViewById(R.id.name_is)).getText().toString());
        assertEquals(1, saved().size());
        assertEquals("Bob", saved().get(0).getName());
    }

    @Test
    public void shareSendsNameAndNumberThroughAChooser() {
        register(null, "Ann", "555-0101");
        ViewDeleteNumbers activity = numbers("view");

        tapMenu(activity.findViewById(R.id.list), 0, R.id.Share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins name and number with "&", so Ann and 555-0101 give "Ann&555-0101",
        // sent inside a chooser intent.
        assertEquals("Ann&555-0101", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
