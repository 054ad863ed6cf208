/*
 * Implements RingtoneDao over a RoomDatabase with two prepared-statement adapters, one for
 * insert-or-replace and one for update, plus a hand-bound SELECT by downloadId. bindRingtone fills
 * the eleven column slots both statements share, in the order their column lists name them, and
 * the update adds a twelfth for its WHERE id. Each write runs in its own transaction and commits
 * only if setTransactionSuccessful was reached, so an exception rolls back a whole insertAll
 * batch.
 */
package com.cyravel.coolringtonesfreedownload.data;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RingtoneDaoImpl implements RingtoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Ringtone> __insertionAdapterOfRingtone;

  private final EntityDeletionOrUpdateAdapter<Ringtone> __updateAdapterOfRingtone;

  public RingtoneDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRingtone = new EntityInsertionAdapter<Ringtone>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) makes an id of 0 NULL, so a new Ringtone gets the next key, while a
        // non-zero id such as 26 replaces row 26 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `ringtones` (`id`,`fileName`,`categoryName`,`categoryIndex`,`locationOriginal`,`locationFilesystem`,`downloadId`,`isRewarded`,`isFavorite`,`isDownloaded`,`length`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ringtone value) {
        bindRingtone(stmt, value);
      }
    };
    this.__updateAdapterOfRingtone = new EntityDeletionOrUpdateAdapter<Ringtone>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint conflict; an id with no matching row simply
        // changes nothing.
        return "UPDATE OR ABORT `ringtones` SET `id` = ?,`fileName` = ?,`categoryName` = ?,`categoryIndex` = ?,`locationOriginal` = ?,`locationFilesystem` = ?,`downloadId` = ?,`isRewarded` = ?,`isFavorite` = ?,`isDownloaded` = ?,`length` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ringtone value) {
        bindRingtone(stmt, value);
        // Slot 12 is the WHERE id; slot 1 sets id to the same value, so the row keeps its key.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  // Slots 1 to 11 follow the column order of both statements. url, localUri and downloadId may be
  // null and are bound as SQL NULL, and booleans are stored as 1 or 0.
  private static void bindRingtone(SupportSQLiteStatement stmt, Ringtone value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getName());
    stmt.bindString(3, value.getCategoryName());
    stmt.bindLong(4, value.getCategoryIndex());
    if (value.getUrl() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getUrl());
    }
    if (value.getLocalUri() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getLocalUri());
    }
    if (value.getDownloadId() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.getDownloadId());
    }
    stmt.bindLong(8, value.isRewarded() ? 1 : 0);
    stmt.bindLong(9, value.isFavorite() ? 1 : 0);
    stmt.bindLong(10, value.isDownloaded() ? 1 : 0);
    stmt.bindLong(11, value.getLength());
  }

  @Override
  public void insertAll(final List<Ringtone> ringtones) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its statement once per list element; an empty list runs none and still
      // commits.
      __insertionAdapterOfRingtone.insert(ringtones);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful ran, so a failure partway
      // through leaves no rows from this call.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Ringtone ringtone) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this ringtone and executes the UPDATE.
      __updateAdapterOfRingtone.handle(ringtone);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Ringtone getByDownloadId(final long downloadId) {
    final String _sql = "SELECT * FROM ringtones WHERE downloadId = ?";
    // acquire hands out a pooled query with one argument slot; the finally block releases it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, downloadId);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is, and there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing, for example length on a table without it,
      // rather than reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategoryIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryIndex");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "locationOriginal");
      final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "locationFilesystem");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfIsRewarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isRewarded");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfLength = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
      final Ringtone _result;
      // Only the first matching row is read, and with no match the method returns null. If several
      // rows share a downloadId, for example -1, the result is whichever row SQLite returns first.
      if(_cursor.moveToFirst()) {
        final Long _tmpDownloadId;
        // getLong on a NULL column would give 0, which would look like a real id, so NULL is
        // checked first.
        if (_cursor.isNull(_cursorIndexOfDownloadId)) {
          _tmpDownloadId = null;
        } else {
          _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        }
        _result = new Ringtone(_cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfCategoryName),
            _cursor.getInt(_cursorIndexOfCategoryIndex),
            _cursor.getString(_cursorIndexOfUrl),
            _cursor.getString(_cursorIndexOfLocalUri),
            _tmpDownloadId,
            _cursor.getInt(_cursorIndexOfIsRewarded) != 0,
            _cursor.getInt(_cursorIndexOfIsFavorite) != 0,
            _cursor.getInt(_cursorIndexOfIsDownloaded) != 0,
            _cursor.getInt(_cursorIndexOfLength));
        // id is not a constructor parameter, so it is set afterwards.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if a column lookup throws, so the cursor is closed and the statement returned.
      _cursor.close();
      _statement.release();
    }
  }
}
