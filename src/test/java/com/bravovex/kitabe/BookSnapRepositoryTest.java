/*
 * Checks the repository against the app's database under Robolectric. A forever-observer copies
 * each emitted list into shown, and waitFor polls that copy while running the main looper. The
 * database starts out holding three snaps.
 */
package com.bravovex.kitabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import androidx.lifecycle.Observer;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookSnapRepositoryTest extends KitabeTestBase {

    /**
     * Replaced wholesale on each emission, so it always mirrors the latest list.
     */
    final List<BooksWithTags> shown = new ArrayList<>();

    BookSnapRepository openRepository() throws Exception {
        BookSnapRepository repository = new BookSnapRepository(RuntimeEnvironment.getApplication());
        // observeForever needs no lifecycle owner, which a bare repository has none of.
        repository.getAllBookSnaps().observeForever(new Observer<List<BooksWithTags>>() {
            @Override
            public void onChanged(List<BooksWithTags> list) {
                shown.clear();
                shown.addAll(list);
            }
        });
        waitFor(() -> shown.size() == 3);
        return repository;
    }

    static BookSnap snap(String text, String tags, Date date) {
        BookSnap snap = new BookSnap();
        snap.SnapText = text;
        snap.BookName = "Dune";
        snap.AuthorName = "Herbert";
        snap.Tags = tags;
        snap.RecordDate = date;
        return snap;
    }

    /** A snap inserted with tags comes back newest first, with its tags and date; delete removes both. */
    @Test
    public void insertedSnapComesBackAndDeleteRemovesItsTags() throws Exception {
        final BookSnapRepository repository = openRepository();
        // The leading comma in the tags string must not create an empty tag.
        repository.insertBookSnap(snap("older", ",old", new Date(1000000L)));
        waitFor(() -> shown.size() == 4);
        final Date date = new Date(2000000L);
        // The asserts below show that "null" and the empty part are dropped, leaving spice and
        // desert in order.
        repository.insertBookSnap(snap("newer", "null,spice,,desert", date));
        // Also waits on the tag count, because the tags can arrive in a later emission than the
        // snap itself.
        waitFor(() -> shown.size() == 5 && shown.get(0).tags.size() == 2);

        BooksWithTags newest = shown.get(0);
        assertEquals("newer", newest.bookSnap.SnapText);
        assertEquals(date, newest.bookSnap.RecordDate);
        assertEquals("spice", newest.tags.get(0).Tag);
        assertEquals("desert", newest.tags.get(1).Tag);
        assertEquals("older", shown.get(1).bookSnap.SnapText);
        // The last entry is an undated snap, sorted after every dated one.
        assertNull(shown.get(4).bookSnap.RecordDate);

        repository.deleteBookSnap(newest.bookSnap);
        waitFor(() -> shown.size() == 4);
        assertEquals("older", shown.get(0).bookSnap.SnapText);
        // Deleting the snap also removes its tags, so lookups by text and the unique tag list lose
        // them.
        assertNull(offMain(() -> repository.getTagByText("spice")));
        assertFalse(offMain(() -> repository.getUniqueTags()).contains("desert"));
    }
}
