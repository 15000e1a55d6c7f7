/*
 * Stores and reads book snaps and their tags in SQLite through Room, using the one database handle
 * given to the constructor. Every write runs in its own transaction, through an insertion or
 * deletion adapter or a cached prepared statement. Reads that return BooksWithTags work in two
 * steps: they select BookSnap rows, then load the BookTag rows whose booksnapid matches those
 * rowids in batches, and attach each snap's tag list. GetAllBookSnaps returns LiveData that runs
 * its query again whenever BookSnap or BookTag changes. Every other read and every write runs at
 * once on the calling thread and first calls assertNotSuspendingTransaction.
 */
package com.bravovex.kitabe;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete implementation of BookSnapDAO. The constructor builds each adapter and cached statement
 * once, and every DAO call below reuses them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookSnapDAO_Impl extends BookSnapDAO {
    // The database that owns connections, transactions and the invalidation tracker; every adapter
    // and statement below is built against it.
    private final RoomDatabase __db;

    // Inserts one BookSnap per call. Its INSERT OR ABORT SQL makes a rowid clash fail the insert,
    // which rolls back the surrounding transaction instead of replacing the existing row.
    private final EntityInsertionAdapter<BookSnap> __insertionAdapterOfBookSnap;

    // Inserts BookTag rows with the same INSERT OR ABORT behaviour as the snap adapter, so a
    // duplicate rowid fails instead of overwriting.
    private final EntityInsertionAdapter<BookTag> __insertionAdapterOfBookTag;

    // Deletes a BookSnap by its id alone; its other fields play no part in choosing the row.
    private final EntityDeletionOrUpdateAdapter<BookSnap> __deletionAdapterOfBookSnap;

    // Deletes a BookTag by its id alone; the tag text and booksnapid are not used to match.
    private final EntityDeletionOrUpdateAdapter<BookTag> __deletionAdapterOfBookTag;

    // Cached DELETE statement. SharedSQLiteStatement hands out one compiled statement, so each
    // acquire must be paired with a release, or the next caller gets a freshly compiled copy.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Cached statement that empties the BookTag table, with the same acquire and release pairing
    // as the one above.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllTags;

    // Cached statement that takes one bound parameter, the snap id whose tags are removed.
    private final SharedSQLiteStatement __preparedStmtOfDeleteTagByBookId;

    // Only builds the adapter objects; their SQL comes from createQuery, which is called when a
    // statement is first needed.
    public BookSnapDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookSnap = new EntityInsertionAdapter<BookSnap>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh rowid. For
                // example, a new BookSnap with id 0 gets the next free rowid, while one with id 7
                // is written as rowid 7 and aborts if 7 is already taken.
                return "INSERT OR ABORT INTO `BookSnap` (`rowid`,`BookName`,`AuthorName`,`SnapText`,`RecordDate`,`Tags`,`ImageFileUri`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookSnap value) {
                // The bind positions must follow the column list in createQuery: 1 rowid, 2
                // BookName, 3 AuthorName, 4 SnapText, 5 RecordDate, 6 Tags, 7 ImageFileUri.
                stmt.bindLong(1, value.id);
                // Null fields are written with bindNull rather than bindString, and every nullable
                // column below follows the same pattern.
                if (value.BookName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.BookName);
                }
                if (value.AuthorName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.AuthorName);
                }
                if (value.SnapText == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.SnapText);
                }
                final Long _tmp;
                // RecordDate is stored as the Long that Converters.dateToTimestamp gives. When
                // that Long is null, column 5 gets SQL NULL, which affects the RecordDate ordering
                // in GetAllBookSnaps.
                _tmp = Converters.dateToTimestamp(value.RecordDate);
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                if (value.Tags == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.Tags);
                }
                if (value.ImageFileUri == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.ImageFileUri);
                }
            }
        };
        this.__insertionAdapterOfBookTag = new EntityInsertionAdapter<BookTag>(__db) {
            @Override
            public String createQuery() {
                // A tag row links to its snap only through booksnapid, which holds the snap's
                // rowid. As with snaps, an id of 0 lets SQLite assign the rowid.
                return "INSERT OR ABORT INTO `BookTag` (`rowid`,`Tag`,`booksnapid`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookTag value) {
                stmt.bindLong(1, value.id);
                if (value.Tag == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.Tag);
                }
                // booksnapid is a primitive and is never NULL. The nullif applies only to
                // parameter 1, so a booksnapid of 0 is stored as 0.
                stmt.bindLong(3, value.booksnapid);
            }
        };
        this.__deletionAdapterOfBookSnap = new EntityDeletionOrUpdateAdapter<BookSnap>(__db) {
            @Override
            public String createQuery() {
                // Matches on rowid only, so exactly one row or none is removed per entity.
                return "DELETE FROM `BookSnap` WHERE `rowid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookSnap value) {
                // Only the id is bound. An entity whose id matches no rowid, such as an unsaved
                // snap with id 0, deletes nothing.
                stmt.bindLong(1, value.id);
            }
        };
        this.__deletionAdapterOfBookTag = new EntityDeletionOrUpdateAdapter<BookTag>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BookTag` WHERE `rowid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookTag value) {
                // Same rule as for snaps: the tag is found only by its id.
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every BookSnap row is removed; BookTag rows are handled by a
                // separate statement.
                final String _query = "Delete from BookSnap";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllTags = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every tag row, whatever snap it points to.
                final String _query = "Delete from BookTag";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteTagByBookId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is bound for each call in DeleteTagByBookId before the
                // statement runs.
                final String _query = "Delete from BookTag WHERE booksnapid=?";
                return _query;
            }
        };
    }

    @Override
    public long Insert(final BookSnap bookSnap) {
        // Throws if the call happens while a suspending (coroutine) transaction is open on this
        // database; every blocking method here starts with this check.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfBookSnap.insertAndReturnId(bookSnap);
            // Marking success before returning lets endTransaction commit. If the insert throws,
            // this line is skipped and the finally block rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void InsertTag(final BookTag bookTag) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookTag.insert(bookTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void Delete(final BookSnap bookSnap) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBookSnap.handle(bookSnap);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void DeleteTag(final BookTag bookTag) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBookTag.handle(bookTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void DeleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction so the statement is not reused while this
            // transaction is still open.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void DeleteAllTags() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTags.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllTags.release(_stmt);
        }
    }

    @Override
    public void DeleteTagByBookId(final int bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTagByBookId.acquire();
        int _argIndex = 1;
        // The int id is widened to long for binding, and binding happens before the transaction
        // begins.
        _stmt.bindLong(_argIndex, bookId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteTagByBookId.release(_stmt);
        }
    }

    @Override
    public LiveData<List<BooksWithTags>> GetAllBookSnaps() {
        final String _sql = "SELECT *,`rowid` FROM BookSnap ORDER BY RecordDate DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // BookTag is listed alongside BookSnap because each result item carries tags; a change to
        // either table makes the LiveData run the callable again. The false argument means the
        // callable does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"BookTag","BookSnap"}, false, new Callable<List<BooksWithTags>>() {
            @Override
            public List<BooksWithTags> call() throws Exception {
                // Passing true lets DBUtil copy a large windowed cursor into memory, which the two
                // passes over this cursor rely on.
                final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                try {
                    // Columns are located by name and a missing one throws, so the read does not
                    // depend on the column order that SELECT * returns.
                    final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "BookName");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthorName");
                    final int _cursorIndexOfSnapText = CursorUtil.getColumnIndexOrThrow(_cursor, "SnapText");
                    final int _cursorIndexOfRecordDate = CursorUtil.getColumnIndexOrThrow(_cursor, "RecordDate");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "Tags");
                    final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFileUri");
                    // The query lists rowid explicitly because SELECT * need not return it; this
                    // index supplies both the snap's id and the key for its tags.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
                    // First pass: one empty tag list per distinct snap rowid. Keying by rowid
                    // means rows repeating the same rowid share a single list.
                    final LongSparseArray<ArrayList<BookTag>> _collectionTags = new LongSparseArray<ArrayList<BookTag>>();
                    while (_cursor.moveToNext()) {
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<BookTag> _tmpTagsCollection = _collectionTags.get(_key);
                            if (_tmpTagsCollection == null) {
                                _tmpTagsCollection = new ArrayList<BookTag>();
                                _collectionTags.put(_key, _tmpTagsCollection);
                            }
                        }
                    }
                    // Rewinds to before the first row so the second pass begins again at row 0
                    // with moveToNext.
                    _cursor.moveToPosition(-1);
                    // Fills the lists in _collectionTags in place; the map keeps the same keys and
                    // lists afterwards.
                    __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_collectionTags);
                    // The list is sized from the cursor's row count because the second pass adds
                    // exactly one item per row.
                    final List<BooksWithTags> _result = new ArrayList<BooksWithTags>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BookSnap _tmpBookSnap;
                        // A snap is left null only when all seven columns, rowid included, are
                        // NULL. Otherwise every field is copied, and NULL text columns stay null.
                        if (!(_cursor.isNull(_cursorIndexOfBookName) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfSnapText) && _cursor.isNull(_cursorIndexOfRecordDate) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfImageFileUri) && _cursor.isNull(_cursorIndexOfId))) {
                            _tmpBookSnap = new BookSnap();
                            _tmpBookSnap.BookName = _cursor.getString(_cursorIndexOfBookName);
                            _tmpBookSnap.AuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                            _tmpBookSnap.SnapText = _cursor.getString(_cursorIndexOfSnapText);
                            final Long _tmp;
                            if (_cursor.isNull(_cursorIndexOfRecordDate)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfRecordDate);
                            }
                            // A NULL RecordDate column is passed to Converters.fromTimestamp as
                            // null rather than as 0.
                            _tmpBookSnap.RecordDate = Converters.fromTimestamp(_tmp);
                            _tmpBookSnap.Tags = _cursor.getString(_cursorIndexOfTags);
                            _tmpBookSnap.ImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                            // getInt narrows the 64-bit rowid into the int id field, so ids are
                            // only exact within int range.
                            _tmpBookSnap.id = _cursor.getInt(_cursorIndexOfId);
                        }  else  {
                            _tmpBookSnap = null;
                        }
                        ArrayList<BookTag> _tmpTagsCollection_1 = null;
                        // The tag lookup uses the same rowid key as the first pass, so each snap
                        // finds the list that the helper filled for it.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                            _tmpTagsCollection_1 = _collectionTags.get(_key_1);
                        }
                        // A snap with no tags, or a row with a NULL rowid, gets a new empty list,
                        // so item.tags is never null.
                        if (_tmpTagsCollection_1 == null) {
                            _tmpTagsCollection_1 = new ArrayList<BookTag>();
                        }
                        final BooksWithTags _item;
                        _item = new BooksWithTags();
                        _item.bookSnap = _tmpBookSnap;
                        _item.tags = _tmpTagsCollection_1;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query is released only when the callable is finalized, because the LiveData
                // may run call() many times and each run reuses this same statement.
                _statement.release();
            }
        });
    }

    @Override
    public List<BooksWithTags> FilterBookSnaps(final String filter) {
        final String _sql = "SELECT *,`rowid` FROM BookSnap WHERE BookName like '%' || ? || '%' OR AuthorName like '%' || ? ||'%' OR SnapText like '%' || ? ||'%' OR Tags like '%' || ? ||'%' ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // The same filter is bound to all four placeholders. A null filter makes '%' || NULL
        // evaluate to NULL, so no row passes any LIKE and the result is an empty list.
        if (filter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filter);
        }
        _argIndex = 2;
        if (filter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filter);
        }
        _argIndex = 3;
        if (filter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filter);
        }
        _argIndex = 4;
        if (filter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filter);
        }
        // Runs synchronously on the caller's thread, unlike GetAllBookSnaps, so it returns one
        // snapshot of the data.
        __db.assertNotSuspendingTransaction();
        // The cursor is walked twice, first to gather the rowids and then to build the items,
        // which is why copying is allowed here as in GetAllBookSnaps.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "BookName");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthorName");
            final int _cursorIndexOfSnapText = CursorUtil.getColumnIndexOrThrow(_cursor, "SnapText");
            final int _cursorIndexOfRecordDate = CursorUtil.getColumnIndexOrThrow(_cursor, "RecordDate");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "Tags");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final LongSparseArray<ArrayList<BookTag>> _collectionTags = new LongSparseArray<ArrayList<BookTag>>();
            // Collects the matching snap rowids; only these keys are sent to the tag helper, so
            // tags of non-matching snaps are never loaded.
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<BookTag> _tmpTagsCollection = _collectionTags.get(_key);
                    if (_tmpTagsCollection == null) {
                        _tmpTagsCollection = new ArrayList<BookTag>();
                        _collectionTags.put(_key, _tmpTagsCollection);
                    }
                }
            }
            // Without this rewind the second loop would start past the last row and return an
            // empty list.
            _cursor.moveToPosition(-1);
            __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_collectionTags);
            final List<BooksWithTags> _result = new ArrayList<BooksWithTags>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookSnap _tmpBookSnap;
                // The all-NULL check mirrors GetAllBookSnaps: only a row whose seven columns are
                // all NULL yields a null bookSnap.
                if (!(_cursor.isNull(_cursorIndexOfBookName) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfSnapText) && _cursor.isNull(_cursorIndexOfRecordDate) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfImageFileUri) && _cursor.isNull(_cursorIndexOfId))) {
                    _tmpBookSnap = new BookSnap();
                    _tmpBookSnap.BookName = _cursor.getString(_cursorIndexOfBookName);
                    _tmpBookSnap.AuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                    _tmpBookSnap.SnapText = _cursor.getString(_cursorIndexOfSnapText);
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfRecordDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfRecordDate);
                    }
                    _tmpBookSnap.RecordDate = Converters.fromTimestamp(_tmp);
                    _tmpBookSnap.Tags = _cursor.getString(_cursorIndexOfTags);
                    _tmpBookSnap.ImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                    _tmpBookSnap.id = _cursor.getInt(_cursorIndexOfId);
                }  else  {
                    _tmpBookSnap = null;
                }
                ArrayList<BookTag> _tmpTagsCollection_1 = null;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagsCollection_1 = _collectionTags.get(_key_1);
                }
                // Every returned item carries a list, even when the helper found no tags for that
                // snap.
                if (_tmpTagsCollection_1 == null) {
                    _tmpTagsCollection_1 = new ArrayList<BookTag>();
                }
                final BooksWithTags _item;
                _item = new BooksWithTags();
                _item.bookSnap = _tmpBookSnap;
                _item.tags = _tmpTagsCollection_1;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement goes back to Room's query pool only after the cursor is closed, in
            // finally, so both happen on success and on failure.
            _statement.release();
        }
    }

    @Override
    public List<BooksWithTags> FilterBookSnapsByTag(final String tag) {
        final String _sql = "SELECT *,`rowid` FROM BookSnap WHERE Tags like '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null tag makes the LIKE pattern NULL, so nothing matches and an empty list is
        // returned.
        if (tag == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tag);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "BookName");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthorName");
            final int _cursorIndexOfSnapText = CursorUtil.getColumnIndexOrThrow(_cursor, "SnapText");
            final int _cursorIndexOfRecordDate = CursorUtil.getColumnIndexOrThrow(_cursor, "RecordDate");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "Tags");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final LongSparseArray<ArrayList<BookTag>> _collectionTags = new LongSparseArray<ArrayList<BookTag>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<BookTag> _tmpTagsCollection = _collectionTags.get(_key);
                    if (_tmpTagsCollection == null) {
                        _tmpTagsCollection = new ArrayList<BookTag>();
                        _collectionTags.put(_key, _tmpTagsCollection);
                    }
                }
            }
            _cursor.moveToPosition(-1);
            // Attaches the BookTag rows to each matched snap, so the result carries both the Tags
            // text and the separate tag rows.
            __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_collectionTags);
            final List<BooksWithTags> _result = new ArrayList<BooksWithTags>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookSnap _tmpBookSnap;
                if (!(_cursor.isNull(_cursorIndexOfBookName) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfSnapText) && _cursor.isNull(_cursorIndexOfRecordDate) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfImageFileUri) && _cursor.isNull(_cursorIndexOfId))) {
                    _tmpBookSnap = new BookSnap();
                    _tmpBookSnap.BookName = _cursor.getString(_cursorIndexOfBookName);
                    _tmpBookSnap.AuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                    _tmpBookSnap.SnapText = _cursor.getString(_cursorIndexOfSnapText);
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfRecordDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfRecordDate);
                    }
                    _tmpBookSnap.RecordDate = Converters.fromTimestamp(_tmp);
                    _tmpBookSnap.Tags = _cursor.getString(_cursorIndexOfTags);
                    _tmpBookSnap.ImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                    _tmpBookSnap.id = _cursor.getInt(_cursorIndexOfId);
                }  else  {
                    _tmpBookSnap = null;
                }
                ArrayList<BookTag> _tmpTagsCollection_1 = null;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagsCollection_1 = _collectionTags.get(_key_1);
                }
                if (_tmpTagsCollection_1 == null) {
                    _tmpTagsCollection_1 = new ArrayList<BookTag>();
                }
                final BooksWithTags _item;
                _item = new BooksWithTags();
                _item.bookSnap = _tmpBookSnap;
                _item.tags = _tmpTagsCollection_1;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BooksWithTags> FilterBookSnapsByBookname(final String bookname) {
        // Exact, case-sensitive equality on BookName. A null bookname binds NULL, and BookName =
        // NULL is never true, so the result is empty.
        final String _sql = "SELECT *,`rowid` FROM BookSnap WHERE BookName=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookname == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookname);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "BookName");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthorName");
            final int _cursorIndexOfSnapText = CursorUtil.getColumnIndexOrThrow(_cursor, "SnapText");
            final int _cursorIndexOfRecordDate = CursorUtil.getColumnIndexOrThrow(_cursor, "RecordDate");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "Tags");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final LongSparseArray<ArrayList<BookTag>> _collectionTags = new LongSparseArray<ArrayList<BookTag>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<BookTag> _tmpTagsCollection = _collectionTags.get(_key);
                    if (_tmpTagsCollection == null) {
                        _tmpTagsCollection = new ArrayList<BookTag>();
                        _collectionTags.put(_key, _tmpTagsCollection);
                    }
                }
            }
            _cursor.moveToPosition(-1);
            // Same two-pass tag loading as the other filters; a book with several snaps returns
            // one item per snap.
            __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_collectionTags);
            final List<BooksWithTags> _result = new ArrayList<BooksWithTags>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookSnap _tmpBookSnap;
                if (!(_cursor.isNull(_cursorIndexOfBookName) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfSnapText) && _cursor.isNull(_cursorIndexOfRecordDate) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfImageFileUri) && _cursor.isNull(_cursorIndexOfId))) {
                    _tmpBookSnap = new BookSnap();
                    _tmpBookSnap.BookName = _cursor.getString(_cursorIndexOfBookName);
                    _tmpBookSnap.AuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                    _tmpBookSnap.SnapText = _cursor.getString(_cursorIndexOfSnapText);
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfRecordDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfRecordDate);
                    }
                    _tmpBookSnap.RecordDate = Converters.fromTimestamp(_tmp);
                    _tmpBookSnap.Tags = _cursor.getString(_cursorIndexOfTags);
                    _tmpBookSnap.ImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                    _tmpBookSnap.id = _cursor.getInt(_cursorIndexOfId);
                }  else  {
                    _tmpBookSnap = null;
                }
                ArrayList<BookTag> _tmpTagsCollection_1 = null;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagsCollection_1 = _collectionTags.get(_key_1);
                }
                if (_tmpTagsCollection_1 == null) {
                    _tmpTagsCollection_1 = new ArrayList<BookTag>();
                }
                final BooksWithTags _item;
                _item = new BooksWithTags();
                _item.bookSnap = _tmpBookSnap;
                _item.tags = _tmpTagsCollection_1;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BooksWithTags> FilterBookSnapsByAuthor(final String author) {
        // Exact equality on AuthorName; a null author returns no rows for the same reason as
        // FilterBookSnapsByBookname.
        final String _sql = "SELECT *,`rowid` FROM BookSnap WHERE AuthorName=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (author == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, author);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "BookName");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthorName");
            final int _cursorIndexOfSnapText = CursorUtil.getColumnIndexOrThrow(_cursor, "SnapText");
            final int _cursorIndexOfRecordDate = CursorUtil.getColumnIndexOrThrow(_cursor, "RecordDate");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "Tags");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final LongSparseArray<ArrayList<BookTag>> _collectionTags = new LongSparseArray<ArrayList<BookTag>>();
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<BookTag> _tmpTagsCollection = _collectionTags.get(_key);
                    if (_tmpTagsCollection == null) {
                        _tmpTagsCollection = new ArrayList<BookTag>();
                        _collectionTags.put(_key, _tmpTagsCollection);
                    }
                }
            }
            _cursor.moveToPosition(-1);
            // Loads the tags for all of the author's snaps in one batched query instead of one
            // query per snap.
            __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_collectionTags);
            final List<BooksWithTags> _result = new ArrayList<BooksWithTags>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookSnap _tmpBookSnap;
                if (!(_cursor.isNull(_cursorIndexOfBookName) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfSnapText) && _cursor.isNull(_cursorIndexOfRecordDate) && _cursor.isNull(_cursorIndexOfTags) && _cursor.isNull(_cursorIndexOfImageFileUri) && _cursor.isNull(_cursorIndexOfId))) {
                    _tmpBookSnap = new BookSnap();
                    _tmpBookSnap.BookName = _cursor.getString(_cursorIndexOfBookName);
                    _tmpBookSnap.AuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                    _tmpBookSnap.SnapText = _cursor.getString(_cursorIndexOfSnapText);
                    final Long _tmp;
                    if (_cursor.isNull(_cursorIndexOfRecordDate)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfRecordDate);
                    }
                    _tmpBookSnap.RecordDate = Converters.fromTimestamp(_tmp);
                    _tmpBookSnap.Tags = _cursor.getString(_cursorIndexOfTags);
                    _tmpBookSnap.ImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                    _tmpBookSnap.id = _cursor.getInt(_cursorIndexOfId);
                }  else  {
                    _tmpBookSnap = null;
                }
                ArrayList<BookTag> _tmpTagsCollection_1 = null;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                    _tmpTagsCollection_1 = _collectionTags.get(_key_1);
                }
                if (_tmpTagsCollection_1 == null) {
                    _tmpTagsCollection_1 = new ArrayList<BookTag>();
                }
                final BooksWithTags _item;
                _item = new BooksWithTags();
                _item.bookSnap = _tmpBookSnap;
                _item.tags = _tmpTagsCollection_1;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    List<BookSnap> SearchBookSnaps(final String filter) {
        // Matches only BookName and AuthorName, not SnapText or Tags as FilterBookSnaps does; a
        // null filter returns nothing.
        final String _sql = "SELECT *,`rowid` FROM BookSnap WHERE BookName like '%' || ? || '%' OR AuthorName like '%' || ? ||'%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (filter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filter);
        }
        _argIndex = 2;
        if (filter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filter);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "BookName");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthorName");
            final int _cursorIndexOfSnapText = CursorUtil.getColumnIndexOrThrow(_cursor, "SnapText");
            final int _cursorIndexOfRecordDate = CursorUtil.getColumnIndexOrThrow(_cursor, "RecordDate");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "Tags");
            final int _cursorIndexOfImageFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFileUri");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final List<BookSnap> _result = new ArrayList<BookSnap>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookSnap _item;
                // Unlike the BooksWithTags readers, every row becomes a BookSnap object, even one
                // whose columns are all NULL.
                _item = new BookSnap();
                _item.BookName = _cursor.getString(_cursorIndexOfBookName);
                _item.AuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                _item.SnapText = _cursor.getString(_cursorIndexOfSnapText);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfRecordDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfRecordDate);
                }
                _item.RecordDate = Converters.fromTimestamp(_tmp);
                _item.Tags = _cursor.getString(_cursorIndexOfTags);
                _item.ImageFileUri = _cursor.getString(_cursorIndexOfImageFileUri);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BookTag GetTag(final int rowid) {
        final String _sql = "SELECT * FROM BookTag WHERE `rowid`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rowid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "Tag");
            final int _cursorIndexOfBooksnapid = CursorUtil.getColumnIndexOrThrow(_cursor, "booksnapid");
            final BookTag _result;
            // Only the first row is read; an empty result leaves moveToFirst false and the method
            // returns null.
            if(_cursor.moveToFirst()) {
                _result = new BookTag();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.Tag = _cursor.getString(_cursorIndexOfTag);
                _result.booksnapid = _cursor.getInt(_cursorIndexOfBooksnapid);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BookTag GetTagByText(final String Text) {
        final String _sql = "SELECT * FROM BookTag WHERE Tag=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null Text binds NULL, and Tag = NULL matches nothing, so the method returns null.
        if (Text == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, Text);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "Tag");
            final int _cursorIndexOfBooksnapid = CursorUtil.getColumnIndexOrThrow(_cursor, "booksnapid");
            final BookTag _result;
            if(_cursor.moveToFirst()) {
                _result = new BookTag();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.Tag = _cursor.getString(_cursorIndexOfTag);
                _result.booksnapid = _cursor.getInt(_cursorIndexOfBooksnapid);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> GetUniqueTags() {
        final String _sql = "Select DISTINCT Tag FROM BookTag";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is the single selected column, so no name lookup is needed.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> SearchTags(final String Tag) {
        final String _sql = "Select DISTINCT Tag FROM BookTag WHERE Tag LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (Tag == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, Tag);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> GetUniqueAuthors() {
        final String _sql = "Select Distinct AuthorName FROM BookSnap";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> GetUniqueBooknames() {
        final String _sql = "Select Distinct BookName FROM BookSnap";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Fills each list in _map with the BookTag rows whose booksnapid equals that list's key. It
    // returns nothing, because the caller reads the results through the same ArrayList objects it
    // put in the map. An empty map returns at once, which avoids building an empty IN () clause.
    private void __fetchRelationshipBookTagAscomBravovexKitabeBookTag(
            final LongSparseArray<ArrayList<BookTag>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // Split large key sets into batches that fit SQLite's bind parameter limit.
        if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Oversized key sets are cut into sub-maps of at most the limit and passed back into
            // this method. For example, if the limit were 999, then 2100 keys would run as batches
            // of 999, 999 and 102.
            LongSparseArray<ArrayList<BookTag>> _tmpInnerMap = new LongSparseArray<ArrayList<BookTag>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The sub-map holds the caller's own ArrayList objects, so tags found for a batch
                // land directly in the lists the caller reads.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<BookTag>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Handles the leftover keys after the last full batch; when the key count is an exact
            // multiple of the limit, _tmpIndex is 0 and nothing more runs.
            if (_tmpIndex > 0) {
                __fetchRelationshipBookTagAscomBravovexKitabeBookTag(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Builds the IN list with one placeholder per key. For example, 3 keys produce IN (?,?,?).
        _stringBuilder.append("SELECT `rowid`,`Tag`,`booksnapid` FROM `BookTag` WHERE `booksnapid` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One bound argument per key; this branch is reached only when the key count is within the
        // limit.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds keys in the sparse array's index order, which follows the placeholders one for
        // one.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Runs without its own transaction or suspend check; it is only called from the readers
        // above, which already made that check.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing; in that case no lists are filled, and
            // finally still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "booksnapid");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowid");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "Tag");
            final int _cursorIndexOfBooksnapid = CursorUtil.getColumnIndexOrThrow(_cursor, "booksnapid");
            while(_cursor.moveToNext()) {
                // Rows with a NULL booksnapid are skipped, as is any key missing from this batch's
                // map.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    final ArrayList<BookTag> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final BookTag _item_1;
                        _item_1 = new BookTag();
                        _item_1.id = _cursor.getInt(_cursorIndexOfId);
                        _item_1.Tag = _cursor.getString(_cursorIndexOfTag);
                        _item_1.booksnapid = _cursor.getInt(_cursorIndexOfBooksnapid);
                        // Tags are appended in cursor order. With no ORDER BY in this query, their
                        // order within a list is whatever SQLite returns.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
