/*
 * Concrete RingtonesDB that Room instantiates. It hands out a single DAO, empties the ringtones
 * table on request, and supplies the open helper that creates, validates and upgrades the schema
 * at version 3. The open-helper delegate passes create, open and destructive-drop events on to the
 * registered callbacks, which is how PrefillCallback receives onCreate.
 */
package com.cyravel.coolringtonesfreedownload.data;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RingtonesDB_Impl extends RingtonesDB {
   /**
    * volatile, so the unlocked first read in ringtoneDao sees a fully built DAO once another
    * thread has stored it.
    */
   private volatile RingtoneDao _ringtoneDao;

   /**
    * The lock is taken only while the DAO is still null. The second null check inside it stops two
    * racing threads from each building a DAO.
    */
   public RingtoneDao ringtoneDao() {
      if(_ringtoneDao != null) {
         return _ringtoneDao;
      } else {
         synchronized(this) {
            if(_ringtoneDao == null) {
               _ringtoneDao = new RingtoneDaoImpl(this);
            }

            return _ringtoneDao;
         }
      }
   }

   @Override
   public void clearAllTables() {
      // Fails fast on the main thread, since the delete, checkpoint and VACUUM below are blocking
      // disk work.
      super.assertNotMainThread();
      final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         _db.execSQL("DELETE FROM `ringtones`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // This sits in finally, so it runs even if the delete throws; a full checkpoint moves the
         // write-ahead log into the main file before compaction.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // VACUUM cannot run inside a transaction. When this call is nested in an outer one,
         // endTransaction leaves that one open and the compaction is skipped.
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   /**
    * Only the ringtones table is tracked, with no shadow or view tables, so observers are
    * invalidated on writes to that table.
    */
   protected androidx.room.InvalidationTracker createInvalidationTracker() {
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);

      return new androidx.room.InvalidationTracker(this, shadowTables, viewTables, "ringtones");
   }

   protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
      // 3 is the schema version; a lower stored version triggers the registered migrations or the
      // destructive fallback.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
         public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Column list and nullability here must stay identical to the expected table built in
            // onValidateSchema, or validation of an opened database fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ringtones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `categoryIndex` INTEGER NOT NULL, `locationOriginal` TEXT, `locationFilesystem` TEXT, `downloadId` INTEGER, `isRewarded` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `length` INTEGER NOT NULL)");
            // room_master_table stores the schema identity string, the same value passed as the
            // first string after this delegate; a different stored value on a later open signals a
            // changed schema.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e989fca65524da5305745b876c26ef2')");
         }

         public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `ringtones`");
            if(RingtonesDB_Impl.this.mCallbacks != null) {
               int size = RingtonesDB_Impl.this.mCallbacks.size();

               for(int index = 0; index < size; ++index) {
                  // After the table is dropped, each registered callback is told that a
                  // destructive migration happened.
                  RingtonesDB_Impl.this.mCallbacks.get(index).onDestructiveMigration(db);
               }
            }

         }

         // Called after the tables are created; this is where PrefillCallback starts its
         // background prefill.
         protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            if(RingtonesDB_Impl.this.mCallbacks != null) {
               int size = RingtonesDB_Impl.this.mCallbacks.size();

               for(int index = 0; index < size; ++index) {
                  RingtonesDB_Impl.this.mCallbacks.get(index).onCreate(db);
               }
            }

         }

         public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // The database reference and invalidation tracker are set before the callbacks run, so
            // callbacks can already use the database.
            RingtonesDB_Impl.this.mDatabase = db;
            RingtonesDB_Impl.this.internalInitInvalidationTracker(db);
            if(RingtonesDB_Impl.this.mCallbacks != null) {
               int size = RingtonesDB_Impl.this.mCallbacks.size();

               for(int index = 0; index < size; ++index) {
                  RingtonesDB_Impl.this.mCallbacks.get(index).onOpen(db);
               }
            }

         }

         public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
         }

         public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Drops full-text-search sync triggers before migrations run.
            androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
         }

         // Reads the real ringtones table and compares it with the expected columns; only id is a
         // primary key, at position 1. On a mismatch the result carries both descriptions so the
         // message shows what differs, and Room then refuses the database.
         protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> columns = new HashMap<>(11);
            columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("categoryName", new TableInfo.Column("categoryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("categoryIndex", new TableInfo.Column("categoryIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("locationOriginal", new TableInfo.Column("locationOriginal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("locationFilesystem", new TableInfo.Column("locationFilesystem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("isRewarded", new TableInfo.Column("isRewarded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("ringtones", columns, foreignKeys, indices);
            TableInfo existing = TableInfo.read(db, "ringtones");
            return !expected.equals(existing)?new RoomOpenHelper.ValidationResult(false, "ringtones(com.cyravel.coolringtonesfreedownload.data.Ringtone).\n Expected:\n" + expected + "\n" + " Found:\n" + existing):new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "8e989fca65524da5305745b876c26ef2", "eb35e55243f3e3c5fba59b16f1f9409e");
      // Wraps the delegate in the configured SQLite open-helper factory under the builder's
      // database name, so create, upgrade and open events reach the delegate above.
      androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder configBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
      configBuilder.name(configuration.name);
      configBuilder.callback(openHelper);
      androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration helperConfig = configBuilder.build();
      return configuration.sqliteOpenHelperFactory.create(helperConfig);
   }
}
