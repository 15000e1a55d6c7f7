/*
 * Robolectric tests drive the main screen through its search box, suggestion drop-down, row
 * buttons, menu and navigation. They check the adapter's row count, the search text, dialogs,
 * started intents and the current destination. Each test assigns the activity field before calling
 * the small helpers search, waitForRows and duneRow, which all read it. Row counts include the
 * three help snaps that a fresh start shows, so one inserted snap gives four rows.
 */
package com.bravovex.kitabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends KitabeTestBase {

    /**
     * Shared with the helpers below and assigned anew by each test, so a helper used before
     * assignment would hit null.
     */
    MainActivity activity;

    MainActivity startWithDune() throws Exception {
        activity = start();
        insert(activity, "He who controls the spice controls the universe.", "Dune", "Herbert", ",spice,desert");
        // Four rows are the three help snaps plus the inserted Dune snap.
        waitFor(() -> mainFragment(activity).adapter.getItemCount() == 4);
        return activity;
    }

    /**
     * Only sets the text; callers then wait for the list to catch up with waitForRows.
     */
    void search(String text) {
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextViewMain_Search)).setText(text);
    }

    void waitForRows(final int count) throws Exception {
        waitFor(() -> mainFragment(activity).adapter.getItemCount() == count);
    }

    /** The row of the Dune snap, laid out on the list. */
    View duneRow() throws Exception {
        // Relies on a Dune snap being the first laid-out child; the assertion fails the test
        // otherwise.
        final RecyclerView list = activity.findViewById(R.id.recyclerViewMain_BookSnaps);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Dune", ((TextView) row.findViewById(R.id.textViewBookSnapItemBookName)).getText().toString());
        return row;
    }

    @Test
    public void searchTextAndPrefixesFilterTheList() throws Exception {
        startWithDune();
        // Matching ignores case: "SPICE" finds the Dune text. The prefixes then give tag:howto 2
        // help rows, book:Dune 1, author:Kitabe all 3 help rows and an unknown tag 0 rows with the
        // empty message shown, and clearing the text restores all 4.
        search("SPICE");
        waitForRows(1);
        assertEquals("Dune", mainFragment(activity).adapter.bookSnaps.get(0).bookSnap.BookName);
        search("tag:howto");
        waitForRows(2);
        search("book:Dune");
        waitForRows(1);
        search("author:Kitabe");
        waitForRows(3);
        search("tag:nothing");
        waitForRows(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewMain_Empty).getVisibility());
        search("");
        waitForRows(4);
    }

    @Test
    public void quickLookupPickFiltersByItsType() throws Exception {
        startWithDune();
        final AutoCompleteTextView searchView = activity.findViewById(R.id.autoCompleteTextViewMain_Search);
        searchView.setText("HERB");
        // "HERB" yields exactly one suggestion, the author Herbert, and picking it writes the
        // typed prefix author: into the box.
        waitFor(() -> searchView.getAdapter().getCount() == 1);
        assertEquals(1, searchView.getAdapter().getCount());
        assertEquals("Herbert", searchView.getAdapter().getItem(0).toString());
        searchView.showDropDown();
        // The drop-down's ListView is taken from the latest popup window Robolectric recorded;
        // performItemClick at position 0 picks the only suggestion.
        ListView suggestions = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(null, 0, 0);
        assertEquals("author:Herbert", searchView.getText().toString());
        waitForRows(1);
        assertEquals("Dune", mainFragment(activity).adapter.bookSnaps.get(0).bookSnap.BookName);
    }

    @Test
    public void tappingTagBookAndAuthorFiltersByThem() throws Exception {
        startWithDune();
        // Adds a second Dune snap by a different author name with the tag fear, which makes five
        // rows.
        insert(activity, "Fear is the mind-killer.", "Dune", "Frank Herbert", ",fear");
        waitForRows(5);
        View row = duneRow();
        ((android.view.ViewGroup) row.findViewById(R.id.linearlayoutBookSnapItemTags)).getChildAt(0).performClick();
        waitForRows(1);
        assertEquals("tag:fear", ((TextView) activity.findViewById(R.id.autoCompleteTextViewMain_Search)).getText().toString());

        search("");
        waitForRows(5);
        // Tapping the book name filters to both Dune snaps, so 2 rows remain.
        duneRow().findViewById(R.id.textViewBookSnapItemBookName).performClick();
        waitForRows(2);
        // Tapping the author within that list sets an author: search that leaves one row.
        duneRow().findViewById(R.id.textViewBookSnapItemAuthor).performClick();
        waitForRows(1);
        assertEquals("author:Herbert", ((TextView) activity.findViewById(R.id.autoCompleteTextViewMain_Search)).getText().toString());
    }

    @Test
    public void tappingTheCutTextShowsTheWholeText() throws Exception {
        activity = start();
        StringBuilder text = new StringBuilder();
        // 80 repeats of "word " give exactly 400 characters. The row is expected to show 303 of
        // them, and the tap must open a dialog holding all 400.
        while (text.length() < 400)
            text.append("word ");
        insert(activity, text.toString(), "Long", "Writer", "");
        waitForRows(4);
        final RecyclerView list = activity.findViewById(R.id.recyclerViewMain_BookSnaps);
        waitFor(() -> list.getChildCount() > 0);
        TextView snapText = list.getChildAt(0).findViewById(R.id.textViewBookSnapItemSnapText);
        assertEquals(303, snapText.getText().length());
        snapText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text.toString(), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void deleteRemovesTheSnapAndItsTags() throws Exception {
        startWithDune();
        View delete = duneRow().findViewById(R.id.imageButtonBookSnapItem_Delete);
        delete.performClick();
        waitForRows(3);
        // A second tap while the list is refreshed finds no row and does nothing.
        mainFragment(activity).adapter.notifyDataSetChanged();
        delete.performClick();
        waitForRows(3);
        // Besides the row, the tags used only by the deleted snap must be gone from the
        // repository; the queries run through offMain.
        final BookSnapRepository repository = mainFragment(activity).viewModel.bookSnapRepository;
        assertNull(offMain(() -> repository.getTagByText("spice")));
        assertFalse(offMain(() -> repository.getUniqueTags()).contains("desert"));
    }

    @Test
    public void photoOpensTheSnapsImage() throws Exception {
        activity = start();
        File file = new File(activity.getFilesDir(), "snap.jpg");
        // A 40x30 JPEG in the app's files directory, whose absolute path goes into ImageFileUri.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final fragment_main main = mainFragment(activity);
        BookSnap snap = new BookSnap();
        snap.SnapText = "with photo";
        snap.BookName = "Dune";
        snap.AuthorName = "Herbert";
        snap.RecordDate = new java.util.Date();
        snap.ImageFileUri = file.getAbsolutePath();
        main.viewModel.Insert(snap);
        waitForRows(4);
        duneRow().findViewById(R.id.imageButtonBookSnapItem_Photo).performClick();
        // Waits for the view as well as the destination, because the fragment's view is created
        // after navigation and is read just below.
        waitFor(() -> currentDestination(activity) == R.id.fragment_snapphoto && currentFragment(activity).getView() != null);
        // The photo fragment's root view is expected to be the ImageView itself; the 40x30 size
        // shows the saved file was decoded.
        ImageView image = (ImageView) currentFragment(activity).getView();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    @Test
    public void shareSendsTheTextWithBookAndAuthor() throws Exception {
        startWithDune();
        duneRow().findViewById(R.id.imageButtonBookSnapItem_Share).performClick();
        // Share starts a chooser whose EXTRA_INTENT is a plain-text ACTION_SEND; its text carries
        // the snap text and "Dune / Herbert".
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("He who controls the spice controls the universe."));
        assertTrue(shared.contains("Dune / Herbert"));
    }

    @Test
    public void freeVersionStopsAtTheLimitAndProGoesOn() throws Exception {
        activity = start();
        // Seven inserts plus the three help snaps make ten snaps, so the next tap shows the limit
        // message and stays on the main screen.
        for (int i = 0; i < 7; i++)
            insert(activity, "snap " + i, "Book", "Author", "");
        activity.findViewById(R.id.buttonMain_NewSnap).performClick();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "keeps at most 10 snaps") != null);
        assertEquals(R.id.fragment_main, currentDestination(activity));

        // The same tap navigates to the capture screen once Global.IsProVersion is set.
        Global.IsProVersion = true;
        activity.findViewById(R.id.buttonMain_NewSnap).performClick();
        waitFor(() -> currentDestination(activity) == R.id.fragment_CapturePhoto);
    }

    @Test
    public void aboutOpensLicensesAndGoProReportsTheStoreUnavailable() throws Exception {
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.menuMain_About);
        waitFor(() -> currentDestination(activity) == R.id.fragment_about && currentFragment(activity).getView() != null);
        View about = currentFragment(activity).getView();
        // The pro-version line is hidden while IsProVersion is false.
        assertEquals(View.GONE, about.findViewById(R.id.textViewAbout_ProVersion).getVisibility());

        about.findViewById(R.id.buttonAbout_GoPro).performClick();
        // Under Robolectric the store is reported unavailable, and the purchase leaves
        // IsProVersion false.
        waitFor(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.store_unavailable)) != null);
        assertFalse(Global.IsProVersion);

        about.findViewById(R.id.textViewAbout_LicenseInfo).performClick();
        waitFor(() -> currentDestination(activity) == R.id.fragment_licenses && currentFragment(activity).getView() != null);
        // The licenses screen must list Material Components.
        assertNotNull(findText(currentFragment(activity).getView(), "Material Components"));
    }
}
