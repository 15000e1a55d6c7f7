/*
 * Holds the app's single Room database of snaps and tags and seeds it with three help snaps on
 * first use. getInstance builds the instance lazily with double-checked locking and stores the
 * application context for the seeding task. With fallbackToDestructiveMigration, a version change
 * with no migration recreates the tables instead of migrating. Every open fires roomdbCallback,
 * which starts PopulateDbAsync; that task reads a first-use flag in shared preferences and returns
 * at once after the first run.
 */
package com.bravovex.kitabe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {BookSnap.class, BookTag.class},version = 7)
@TypeConverters(Converters.class)
public abstract class BookSnapDatabase extends RoomDatabase {
    // Volatile so the unlocked null check in getInstance sees a fully built reference from another
    // thread.
    private  static volatile BookSnapDatabase _instance;
    Context appContext;

    // Room opens the database lazily on first access, so by the time onOpen fires getInstance has
    // set _instance and appContext, which the task reads.
    static RoomDatabase.Callback roomdbCallback =
            new RoomDatabase.Callback() {
                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                    super.onOpen(db);
                    new PopulateDbAsync(_instance).execute();
                }
            };

    public static  BookSnapDatabase getInstance(Context context){
        if(_instance == null){
            synchronized (BookSnapDatabase.class){
                if(_instance == null){
                    // A version change without a migration drops and recreates both tables, losing
                    // all stored snaps and tags.
                    _instance= Room.databaseBuilder(context.getApplicationContext(),BookSnapDatabase.class,"BookSnapDatabase").
                            fallbackToDestructiveMigration().addCallback(roomdbCallback).build();
                     _instance.appContext = context.getApplicationContext();
                }
            }
        }
        return  _instance;
    }

    public abstract BookSnapDAO bookSnapDAO();

    // A static nested task keeps no outer reference and reaches the context only through the
    // static _instance.
    static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {

        private BookSnapDAO dao;

        PopulateDbAsync(BookSnapDatabase db) {
            dao = db.bookSnapDAO();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            SharedPreferences mPrefs = _instance.appContext.getSharedPreferences(_instance.appContext.getString(R.string.preffilename), Context.MODE_PRIVATE);
            // The default of true makes a missing key count as first use.
            if(!mPrefs.getBoolean("firstuse",true))
                return  null;
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean("firstuse",false);
            // commit() writes the flag synchronously before any insert, so if the inserts below
            // fail the help snaps are never retried.
            editor.commit();

            BookSnap bookSnap = new BookSnap();
            bookSnap.AuthorName = "Kitabe";
            bookSnap.BookName = _instance.appContext.getResources().getString(R.string.help);
            bookSnap.SnapText = _instance.appContext.getResources().getString(R.string.howToUseDescription);
            // The separator goes before each tag, matching the joined format the LIKE tag filter
            // searches; the same tag is also written as a BookTag row below.
            bookSnap.Tags = Global.BOOKTAG_SEPERATOR + _instance.appContext.getResources().getString(R.string.tag_help);

            // Insert returns the new rowid as a long; it is narrowed to int because booksnapid is
            // an int.
            final int snapId = (int) dao.Insert(bookSnap);
            dao.InsertTag(new BookTag(){{
                Tag = _instance.appContext.getResources().getString(R.string.tag_help);
                booksnapid = snapId;
            }});

            // The second and third snaps repeat the pattern with two tags each, writing one
            // BookTag row per tag.
            bookSnap = new BookSnap();
            bookSnap.AuthorName = "Kitabe";
            bookSnap.BookName = _instance.appContext.getResources().getString(R.string.help);
            bookSnap.SnapText = _instance.appContext.getResources().getString(R.string.howToFilter);
            bookSnap.Tags = Global.BOOKTAG_SEPERATOR + _instance.appContext.getResources().getString(R.string.tag_help) + Global.BOOKTAG_SEPERATOR + _instance.appContext.getResources().getString(R.string.tag_howto);

            final int snapId2 = (int) dao.Insert(bookSnap);
            dao.InsertTag(new BookTag(){{
                Tag = _instance.appContext.getResources().getString(R.string.tag_help);
                booksnapid = snapId2;
            }});
            dao.InsertTag(new BookTag(){{
                Tag = _instance.appContext.getResources().getString(R.string.tag_howto);
                booksnapid = snapId2;
            }});

            bookSnap = new BookSnap();
            bookSnap.AuthorName = "Kitabe";
            bookSnap.BookName = _instance.appContext.getResources().getString(R.string.help);
            bookSnap.SnapText = _instance.appContext.getResources().getString(R.string.howToSearch);
            bookSnap.Tags = Global.BOOKTAG_SEPERATOR + _instance.appContext.getResources().getString(R.string.tag_search) + Global.BOOKTAG_SEPERATOR + _instance.appContext.getResources().getString(R.string.tag_howto);

            final int snapId3 = (int) dao.Insert(bookSnap);
            dao.InsertTag(new BookTag(){{
                Tag = _instance.appContext.getResources().getString(R.string.tag_search);
                booksnapid = snapId3;
            }});
            dao.InsertTag(new BookTag(){{
                Tag = _instance.appContext.getResources().getString(R.string.tag_howto);
                booksnapid = snapId3;
            }});
            return null;
        }
    }
}
