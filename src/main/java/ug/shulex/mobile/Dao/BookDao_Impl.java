/*
 * Implements BookDao on a Room database. Each Book field is bound to an SQL parameter, and each
 * result row is read back column by column into a new Book. Writes go through one reusable
 * insertion adapter and one shared DELETE statement, both built in the constructor. Reads acquire
 * a pooled query object on each call. Both writes wrap their statement in a transaction, and both
 * reads close their cursor and release their query in a finally block. The thirty columns appear
 * in the same order in the INSERT column list, the bind indices and the two sets of cursor
 * lookups, so a Book field that is added or moved must be changed in all four places.
 */
package ug.shulex.mobile.Dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import ug.shulex.mobile.models.Book;

public final class BookDao_Impl implements BookDao {
  /**
   * Every method runs its transactions and queries through this database. The constructor also
   * passes it to the insertion adapter and the shared statement so they prepare their SQL against
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement. It calls bind once for each Book handed to insert, so
   * the same prepared SQL serves every entity in a call.
   */
  private final EntityInsertionAdapter<Book> __insertionAdapterOfBook;

  /**
   * deleteAll borrows this with acquire and hands it back with release in its finally block, so
   * the prepared DELETE can be reused on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds both statement holders once per DAO instance. Later calls reuse the same SQL text
   * instead of building it again on every write.
   */
  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs the SQL from createQuery with the bind method below. Both must describe
    // the same thirty columns in the same order.
    this.__insertionAdapterOfBook = new EntityInsertionAdapter<Book>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that conflicts on the table key or a
        // unique constraint, then insert the new row; this is how the REPLACE strategy declared in
        // BookDao takes effect. The placeholders are numbered 1 to 30 in the order the columns are
        // listed.
        return "INSERT OR REPLACE INTO `Book` (`title`,`type`,`subtitle`,`author`,`cover`,`source`,`issn`,`isbn`,`doctype`,`docformat`,`contenttype`,`currency`,`mood`,`difficultylevel`,`category`,`language`,`preface`,`readingtime`,`price`,`doi`,`authorCover`,`attachment`,`date`,`webId`,`id`,`campusId`,`createdAt`,`updatedAt`,`deleted`,`updated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Book value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubtitle());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAuthor());
        }
        if (value.getCover() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCover());
        }
        if (value.getSource() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSource());
        }
        if (value.getIssn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIssn());
        }
        if (value.getIsbn() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIsbn());
        }
        if (value.getDoctype() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDoctype());
        }
        if (value.getDocformat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDocformat());
        }
        if (value.getContenttype() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContenttype());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrency());
        }
        if (value.getMood() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMood());
        }
        if (value.getDifficultylevel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDifficultylevel());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCategory());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLanguage());
        }
        if (value.getPreface() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPreface());
        }
        if (value.getReadingtime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReadingtime());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPrice());
        }
        if (value.getDoi() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDoi());
        }
        if (value.getAuthorCover() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAuthorCover());
        }
        if (value.getAttachment() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAttachment());
        }
        if (value.getDate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDate());
        }
        // webId, id and campusId are bound as integers with no null check, unlike the text columns
        // around them.
        stmt.bindLong(24, value.getWebId());
        // The Book's id is bound exactly as held, so whatever value it carries, zero included, is
        // the id written to the row. No placeholder is left for the database to fill.
        stmt.bindLong(25, value.getId());
        stmt.bindLong(26, value.getCampusId());
        if (value.getCreatedAt() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUpdatedAt());
        }
        // Booleans are stored as integers: true is written as 1 and false as 0. The read path
        // turns them back into booleans by testing for nonzero.
        final int _tmp;
        _tmp = value.isDeleted() ? 1 : 0;
        stmt.bindLong(29, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUpdated() ? 1 : 0;
        stmt.bindLong(30, _tmp_1);
      }
    };
    // The table name here is lower case, while the INSERT targets Book. SQLite matches table names
    // without regard to case, so both statements reach the same table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM book";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Book... books) {
    // Stops a blocking call made from inside a suspending transaction context before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    // All Books passed in are written in a single transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row from this call.
    // An empty array opens and commits a transaction that writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBook.insert(books);
      // This must run after the last insert and before endTransaction, because endTransaction
      // commits only when it has run.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, inside
    // finally. An exception from the delete therefore still returns the statement for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement. Running it on an empty table affects zero rows and is
      // not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Book> getAll() {
    final String _sql = "SELECT * from book ORDER BY webId ASC";
    // Pooled query object with zero bind arguments. The finally block releases it after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT without a cancellation signal. The false flag tells DBUtil not to copy the
    // cursor into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call, not once per row. A missing column
      // throws before any row is read, so a mismatch between the Book columns and the table
      // surfaces at once.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfIssn = CursorUtil.getColumnIndexOrThrow(_cursor, "issn");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfDoctype = CursorUtil.getColumnIndexOrThrow(_cursor, "doctype");
      final int _cursorIndexOfDocformat = CursorUtil.getColumnIndexOrThrow(_cursor, "docformat");
      final int _cursorIndexOfContenttype = CursorUtil.getColumnIndexOrThrow(_cursor, "contenttype");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
      final int _cursorIndexOfDifficultylevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultylevel");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfPreface = CursorUtil.getColumnIndexOrThrow(_cursor, "preface");
      final int _cursorIndexOfReadingtime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingtime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDoi = CursorUtil.getColumnIndexOrThrow(_cursor, "doi");
      final int _cursorIndexOfAuthorCover = CursorUtil.getColumnIndexOrThrow(_cursor, "authorCover");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWebId = CursorUtil.getColumnIndexOrThrow(_cursor, "webId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCampusId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      // The list is sized to the row count up front. An empty table yields an empty list, never
      // null.
      final List<Book> _result = new ArrayList<Book>(_cursor.getCount());
      // Rows arrive in ascending webId order. Rows that share a webId have no guaranteed order
      // among themselves.
      while(_cursor.moveToNext()) {
        final Book _item;
        // Each row gets a new Book filled only through setters. Book therefore needs a no-argument
        // constructor and a setter for every column read here.
        _item = new Book();
        final String _tmpTitle;
        // getString returns null for a SQL NULL, so a nullable text column that was bound as NULL
        // comes back as a null field.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpSubtitle;
        _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.setSubtitle(_tmpSubtitle);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item.setAuthor(_tmpAuthor);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _item.setCover(_tmpCover);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final String _tmpIssn;
        _tmpIssn = _cursor.getString(_cursorIndexOfIssn);
        _item.setIssn(_tmpIssn);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        _item.setIsbn(_tmpIsbn);
        final String _tmpDoctype;
        _tmpDoctype = _cursor.getString(_cursorIndexOfDoctype);
        _item.setDoctype(_tmpDoctype);
        final String _tmpDocformat;
        _tmpDocformat = _cursor.getString(_cursorIndexOfDocformat);
        _item.setDocformat(_tmpDocformat);
        final String _tmpContenttype;
        _tmpContenttype = _cursor.getString(_cursorIndexOfContenttype);
        _item.setContenttype(_tmpContenttype);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _item.setCurrency(_tmpCurrency);
        final String _tmpMood;
        _tmpMood = _cursor.getString(_cursorIndexOfMood);
        _item.setMood(_tmpMood);
        final String _tmpDifficultylevel;
        _tmpDifficultylevel = _cursor.getString(_cursorIndexOfDifficultylevel);
        _item.setDifficultylevel(_tmpDifficultylevel);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        final String _tmpPreface;
        _tmpPreface = _cursor.getString(_cursorIndexOfPreface);
        _item.setPreface(_tmpPreface);
        final String _tmpReadingtime;
        _tmpReadingtime = _cursor.getString(_cursorIndexOfReadingtime);
        _item.setReadingtime(_tmpReadingtime);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpDoi;
        _tmpDoi = _cursor.getString(_cursorIndexOfDoi);
        _item.setDoi(_tmpDoi);
        final String _tmpAuthorCover;
        _tmpAuthorCover = _cursor.getString(_cursorIndexOfAuthorCover);
        _item.setAuthorCover(_tmpAuthorCover);
        final String _tmpAttachment;
        _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
        _item.setAttachment(_tmpAttachment);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final int _tmpWebId;
        _tmpWebId = _cursor.getInt(_cursorIndexOfWebId);
        _item.setWebId(_tmpWebId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCampusId;
        _tmpCampusId = _cursor.getInt(_cursorIndexOfCampusId);
        _item.setCampusId(_tmpCampusId);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final boolean _tmpDeleted;
        final int _tmp;
        // Any nonzero stored value reads as true, so a 2 written by other SQL also maps to true.
        // bind itself only ever writes 0 or 1.
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpUpdated;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUpdated);
        _tmpUpdated = _tmp_1 != 0;
        _item.setUpdated(_tmpUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is released. Both steps run even when a
      // column lookup or a getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Book findById(final int id) {
    // LIMIT 1 keeps at most one row. If several rows shared the id, which one came back would be
    // unspecified.
    final String _sql = "SELECT * from book WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder 1 receives the id; for example, findById(7) binds 7 to the id = ? condition.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These are the same by-name lookups as in getAll, done before the row check. A missing
      // column throws even when no row matches.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfIssn = CursorUtil.getColumnIndexOrThrow(_cursor, "issn");
      final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfDoctype = CursorUtil.getColumnIndexOrThrow(_cursor, "doctype");
      final int _cursorIndexOfDocformat = CursorUtil.getColumnIndexOrThrow(_cursor, "docformat");
      final int _cursorIndexOfContenttype = CursorUtil.getColumnIndexOrThrow(_cursor, "contenttype");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
      final int _cursorIndexOfDifficultylevel = CursorUtil.getColumnIndexOrThrow(_cursor, "difficultylevel");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfPreface = CursorUtil.getColumnIndexOrThrow(_cursor, "preface");
      final int _cursorIndexOfReadingtime = CursorUtil.getColumnIndexOrThrow(_cursor, "readingtime");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfDoi = CursorUtil.getColumnIndexOrThrow(_cursor, "doi");
      final int _cursorIndexOfAuthorCover = CursorUtil.getColumnIndexOrThrow(_cursor, "authorCover");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWebId = CursorUtil.getColumnIndexOrThrow(_cursor, "webId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCampusId = CursorUtil.getColumnIndexOrThrow(_cursor, "campusId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final Book _result;
      // moveToFirst is false for an empty result. An unknown id, say 99 with no such row,
      // therefore returns null instead of throwing, and callers must check for null.
      if(_cursor.moveToFirst()) {
        // Fills a single Book through the same setter sequence as getAll. A column added to one
        // method must also be added to the other.
        _result = new Book();
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpSubtitle;
        _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _result.setSubtitle(_tmpSubtitle);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _result.setAuthor(_tmpAuthor);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _result.setCover(_tmpCover);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final String _tmpIssn;
        _tmpIssn = _cursor.getString(_cursorIndexOfIssn);
        _result.setIssn(_tmpIssn);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        _result.setIsbn(_tmpIsbn);
        final String _tmpDoctype;
        _tmpDoctype = _cursor.getString(_cursorIndexOfDoctype);
        _result.setDoctype(_tmpDoctype);
        final String _tmpDocformat;
        _tmpDocformat = _cursor.getString(_cursorIndexOfDocformat);
        _result.setDocformat(_tmpDocformat);
        final String _tmpContenttype;
        _tmpContenttype = _cursor.getString(_cursorIndexOfContenttype);
        _result.setContenttype(_tmpContenttype);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _result.setCurrency(_tmpCurrency);
        final String _tmpMood;
        _tmpMood = _cursor.getString(_cursorIndexOfMood);
        _result.setMood(_tmpMood);
        final String _tmpDifficultylevel;
        _tmpDifficultylevel = _cursor.getString(_cursorIndexOfDifficultylevel);
        _result.setDifficultylevel(_tmpDifficultylevel);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _result.setLanguage(_tmpLanguage);
        final String _tmpPreface;
        _tmpPreface = _cursor.getString(_cursorIndexOfPreface);
        _result.setPreface(_tmpPreface);
        final String _tmpReadingtime;
        _tmpReadingtime = _cursor.getString(_cursorIndexOfReadingtime);
        _result.setReadingtime(_tmpReadingtime);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpDoi;
        _tmpDoi = _cursor.getString(_cursorIndexOfDoi);
        _result.setDoi(_tmpDoi);
        final String _tmpAuthorCover;
        _tmpAuthorCover = _cursor.getString(_cursorIndexOfAuthorCover);
        _result.setAuthorCover(_tmpAuthorCover);
        final String _tmpAttachment;
        _tmpAttachment = _cursor.getString(_cursorIndexOfAttachment);
        _result.setAttachment(_tmpAttachment);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final int _tmpWebId;
        _tmpWebId = _cursor.getInt(_cursorIndexOfWebId);
        _result.setWebId(_tmpWebId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpCampusId;
        _tmpCampusId = _cursor.getInt(_cursorIndexOfCampusId);
        _result.setCampusId(_tmpCampusId);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpUpdated;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUpdated);
        _tmpUpdated = _tmp_1 != 0;
        _result.setUpdated(_tmpUpdated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path: after a hit, after a miss and after an exception.
      _cursor.close();
      _statement.release();
    }
  }
}
