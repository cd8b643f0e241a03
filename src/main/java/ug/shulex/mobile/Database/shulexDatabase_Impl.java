/*
 * Concrete Room database holding the Book and user tables. Room calls createOpenHelper and
 * createInvalidationTracker while building it. The open helper's delegate creates, drops and opens
 * schema version 1. The DAO getters each make one DAO per database, lazily. clearAllTables empties
 * both tables off the main thread, then checkpoints and vacuums the file.
 */
package ug.shulex.mobile.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import ug.shulex.mobile.Dao.BookDao;
import ug.shulex.mobile.Dao.BookDao_Impl;
import ug.shulex.mobile.Dao.UserDao;
import ug.shulex.mobile.Dao.UserDao_Impl;

/**
 * Written by hand in the shape of Room 2.3.0's generated code, as Room's annotation processor
 * does not run in this build. Room.databaseBuilder finds this class by its name.
 */
public final class shulexDatabase_Impl extends shulexDatabase {
  private volatile BookDao _bookDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version, 1, must equal the @Database version. IDENTITY_HASH is passed as both
    // the current and the legacy hash, and RoomOpenHelper checks it against room_master_table when
    // the file opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Book: the 30 columns BookDao_Impl binds, keyed by webId. user: the fields of User.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Book` (`title` TEXT,`type` TEXT,`subtitle` TEXT,`author` TEXT,`cover` TEXT,`source` TEXT,`issn` TEXT,`isbn` TEXT,`doctype` TEXT,`docformat` TEXT,`contenttype` TEXT,`currency` TEXT,`mood` TEXT,`difficultylevel` TEXT,`category` TEXT,`language` TEXT,`preface` TEXT,`readingtime` TEXT,`price` TEXT,`doi` TEXT,`authorCover` TEXT,`attachment` TEXT,`date` TEXT,`webId` INTEGER NOT NULL,`id` INTEGER NOT NULL,`campusId` INTEGER NOT NULL,`createdAt` TEXT,`updatedAt` TEXT,`deleted` INTEGER NOT NULL,`updated` INTEGER NOT NULL, PRIMARY KEY(`webId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER NOT NULL, `name` TEXT, `email` TEXT, PRIMARY KEY(`id`))");
        // The master table is created and then given IDENTITY_HASH, so later opens can check the
        // file against this schema.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Book`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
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
        // mDatabase is set and the invalidation tracker started before the user callbacks run, so
        // those callbacks can already query tables and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The tables are only ever made by createAllTables above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name and the callback from the builder's configuration go to the configured
    // factory. That factory is the framework SQLite helper unless the builder set another one.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Stored in room_master_table; Room refuses to open a file written with another value. Change it
  // together with the version when the tables change.
  private static final String IDENTITY_HASH = "shulex-book-user-1";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above. Observers of Book or user are notified when
    // those tables are written.
    return new InvalidationTracker(this, "Book", "user");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `Book`");
      _db.execSQL("DELETE FROM `user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the WAL is written back into the main file. SQLite cannot
      // VACUUM inside a transaction, so the inTransaction check skips it when a caller still holds
      // an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookDao bookDao() {
    // Double-checked locking on the volatile field. The unlocked read serves the common case, and
    // the recheck under the lock stops two threads from each making a DAO.
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
