/*
 * Room database class that creates, drops, opens and validates the two tables and supplies the
 * DAO. createOpenHelper wraps a RoomOpenHelper delegate for schema version 7 in the configured
 * open helper factory. That helper calls createAllTables on a new file, dropAllTables on
 * destructive migration, and onValidateSchema to compare tables on disk with the expected shape.
 * onOpen records the live database and starts invalidation tracking before forwarding to
 * registered callbacks, which is how BookSnapDatabase's seeding task starts. The tracker watches
 * both tables so LiveData queries rerun after writes.
 */
package com.bravovex.kitabe;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookSnapDatabase_Impl extends BookSnapDatabase {
  private volatile BookSnapDAO _bookSnapDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // BookSnap is an FTS4 virtual table, so its rowid is implicit rather than declared and
        // FTS4 does not enforce the column types; BookTag is an ordinary table with an
        // autoincrement rowid.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `BookSnap` USING FTS4(`BookName` TEXT, `AuthorName` TEXT, `SnapText` TEXT, `RecordDate` INTEGER, `Tags` TEXT, `ImageFileUri` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookTag` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Tag` TEXT, `booksnapid` INTEGER NOT NULL)");
        // room_master_table keeps one row with the schema identity hash, which Room compares on
        // later opens to detect a schema change without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8795b083df01af30c695316d249acf71')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BookSnap`");
        _db.execSQL("DROP TABLE IF EXISTS `BookTag`");
        // Each registered callback is told through onDestructiveMigration after both tables are
        // gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before tracking starts and before callbacks run, so both work against this opened
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The FTS table is compared through FtsTableInfo, which holds the column name set and the
        // create statement; a mismatch returns a failed result listing the expected and found
        // shapes.
        final HashSet<String> _columnsBookSnap = new HashSet<String>(7);
        _columnsBookSnap.add("BookName");
        _columnsBookSnap.add("AuthorName");
        _columnsBookSnap.add("SnapText");
        _columnsBookSnap.add("RecordDate");
        _columnsBookSnap.add("Tags");
        _columnsBookSnap.add("ImageFileUri");
        final FtsTableInfo _infoBookSnap = new FtsTableInfo("BookSnap", _columnsBookSnap, "CREATE VIRTUAL TABLE IF NOT EXISTS `BookSnap` USING FTS4(`BookName` TEXT, `AuthorName` TEXT, `SnapText` TEXT, `RecordDate` INTEGER, `Tags` TEXT, `ImageFileUri` TEXT)");
        final FtsTableInfo _existingBookSnap = FtsTableInfo.read(_db, "BookSnap");
        if (! _infoBookSnap.equals(_existingBookSnap)) {
          return new RoomOpenHelper.ValidationResult(false, "BookSnap(com.bravovex.kitabe.BookSnap).\n"
                  + " Expected:\n" + _infoBookSnap + "\n"
                  + " Found:\n" + _existingBookSnap);
        }
        final HashMap<String, TableInfo.Column> _columnsBookTag = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, type, not-null, primary-key position and default; rowid is
        // the only key column at position 1, and booksnapid is NOT NULL with no key.
        _columnsBookTag.put("rowid", new TableInfo.Column("rowid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTag.put("Tag", new TableInfo.Column("Tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookTag.put("booksnapid", new TableInfo.Column("booksnapid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets mean an index or foreign key found on disk would make
        // validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookTag = new TableInfo("BookTag", _columnsBookTag, _foreignKeysBookTag, _indicesBookTag);
        final TableInfo _existingBookTag = TableInfo.read(_db, "BookTag");
        if (! _infoBookTag.equals(_existingBookTag)) {
          return new RoomOpenHelper.ValidationResult(false, "BookTag(com.bravovex.kitabe.BookTag).\n"
                  + " Expected:\n" + _infoBookTag + "\n"
                  + " Found:\n" + _existingBookTag);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8795b083df01af30c695316d249acf71", "882f59d292c1d12f50b8f8955396f547");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses the factory from the configuration, so the caller's chosen SQLite implementation
    // applies.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to the FTS4 table land in its content table BookSnap_content, so the tracker maps
    // BookSnap to it to notice changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("BookSnap", "BookSnap_content");
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BookSnap","BookTag");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since deleting and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BookSnap`");
      _db.execSQL("DELETE FROM `BookTag`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs; VACUUM runs only when no outer
      // transaction is open, because VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookSnapDAO bookSnapDAO() {
    // Double-checked lazy creation: the volatile field lets later calls skip the lock, and every
    // caller gets the same DAO instance.
    if (_bookSnapDAO != null) {
      return _bookSnapDAO;
    } else {
      synchronized(this) {
        if(_bookSnapDAO == null) {
          _bookSnapDAO = new BookSnapDAO_Impl(this);
        }
        return _bookSnapDAO;
      }
    }
  }
}
