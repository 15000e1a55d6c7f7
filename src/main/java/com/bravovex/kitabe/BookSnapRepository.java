/*
 * Wraps the Room DAO for book snaps and their tags. The full list is fetched once as LiveData in
 * the constructor, and that same object is returned to every caller. The filter and lookup methods
 * call the DAO directly and return plain lists; ListFilter calls them from its worker thread.
 * Writes go through AsyncTask subclasses that insert or delete a snap together with its tag rows.
 */
package com.bravovex.kitabe;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class BookSnapRepository {
    BookSnapDAO bookSnapDAO;
    LiveData<List<BooksWithTags>> allBookSnaps;

    BookSnapRepository(final Application application){
        BookSnapDatabase appDb = BookSnapDatabase.getInstance(application);
        bookSnapDAO = appDb.bookSnapDAO();
        allBookSnaps = bookSnapDAO.GetAllBookSnaps();
    }

    public LiveData<List<BooksWithTags>> getAllBookSnaps(){
        return allBookSnaps;
    }
    public List<BooksWithTags> filterBookSnaps(String keyword){
        return bookSnapDAO.FilterBookSnaps(keyword);
    }
    public List<BooksWithTags> filterBookSnapsByTag(String keyword){
        // Tag searches get the separator put in front: "tag:novel" reaches the DAO as ",novel".
        return bookSnapDAO.FilterBookSnapsByTag(Global.BOOKTAG_SEPERATOR + keyword);
    }
    public List<BooksWithTags> filterBookSnapsByBookname(String keyword){
        return bookSnapDAO.FilterBookSnapsByBookname(keyword);
    }
    public List<BooksWithTags> filterBookSnapsByAuthor(String keyword){
        return bookSnapDAO.FilterBookSnapsByAuthor(keyword);
    }

    public BookTag getTagByText(String tagText){return bookSnapDAO.GetTagByText(tagText);}
    public List<String> getUniqueTags(){
        return bookSnapDAO.GetUniqueTags();
    }
    public List<String> getUniqueAuthors(){return bookSnapDAO.GetUniqueAuthors();    }
    public List<String> getUniqueBookNames(){return bookSnapDAO.GetUniqueBooknames();    }
    public List<QuickLookupResult> searchBookSnaps(String filter){
        return bookSnapDAO.quickLookupResults(filter);
    }

    public void insertBookSnap(BookSnap bookSnap){
        new insertAsync(bookSnapDAO).execute(bookSnap);
    }

    public void deleteBookSnap(BookSnap bookSnap){
        new deleteAsync(bookSnapDAO).execute(bookSnap);
    }

    /**
     * Static and holding only the DAO, so a queued insert keeps no reference to the repository or
     * its caller.
     */
    static class insertAsync extends AsyncTask<BookSnap, Void, Void> {
        BookSnapDAO bookSnapDAO;

        insertAsync(BookSnapDAO dao){
            bookSnapDAO = dao;
        }

        @Override
        protected Void doInBackground(BookSnap... booksnaps) {
            // Insert returns the new row id as a long; it is cast to int to fill each tag's
            // booksnapid, which is an int column in BookTag.
            int refid = (int)bookSnapDAO.Insert(booksnaps[0]);
            //todo: tag eklerken emin olunamiyor icinde virgul var mi yok mu diye.
            //todo: icinde virgul varsa da onu 2 tag olarak ekliyor.
            if(booksnaps[0].Tags != null && !booksnaps[0].Tags.isEmpty()){
                // A Tags value of "poetry,,null,Love" yields two rows, "poetry" and "Love"; empty
                // pieces and "null" in any casing are skipped.
                String[] tagArr = booksnaps[0].Tags.split(Global.BOOKTAG_SEPERATOR);
                for(String tag : tagArr){
                    if(tag == null || tag.isEmpty() || tag.equalsIgnoreCase("null"))
                        continue;

                    BookTag bookTag = new BookTag();
                    bookTag.booksnapid = refid;
                    bookTag.Tag = tag;
                    bookSnapDAO.InsertTag(bookTag);
                }
            }
            return null;
        }
    }

    static class deleteAsync extends AsyncTask<BookSnap, Void, Void> {
        BookSnapDAO bookSnapDAO;
        deleteAsync(BookSnapDAO dao){
            bookSnapDAO = dao;
        }

        @Override
        protected Void doInBackground(BookSnap... booksnaps) {
            // Removes the snap, then the tags whose booksnapid equals its id, both on the same
            // background thread.
            bookSnapDAO.Delete(booksnaps[0]);
            bookSnapDAO.DeleteTagByBookId(booksnaps[0].id);
            return null;
        }
    }
}
