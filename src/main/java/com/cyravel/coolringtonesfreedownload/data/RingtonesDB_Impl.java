package com.cyravel.coolringtonesfreedownload.data;

import androidx.room.l;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RingtonesDB_Impl extends RingtonesDB {
   /**
    * volatile so the unsynchronized fast-path read in ringtoneDao sees a fully constructed DAO
    * published by another thread.
    */
   private volatile RingtoneDao _ringtoneDao;

   /**
    * Double-checked creation: the lock is taken only while the DAO is still null, and the null
    * test is repeated inside it so two threads never create two DAOs.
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

   protected androidx.room.g_2 e() {
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);

      return new androidx.room.g_2(this, shadowTables, viewTables, "ringtones");
   }

   protected b.s.a.c_2 f(androidx.room.a_2 configuration) {
      // Schema version 3; it must match the version the migrations lead to.
      l openHelper = new l(configuration, new l.a_2(3) {
         public void a(b.s.a.b_2 db) {
            // Column list and nullability here must stay identical to the expected table built in
            // `g`, or validation of an opened database fails.
            db.w("CREATE TABLE IF NOT EXISTS `ringtones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `categoryIndex` INTEGER NOT NULL, `locationOriginal` TEXT, `locationFilesystem` TEXT, `downloadId` INTEGER, `isRewarded` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `length` INTEGER NOT NULL)");
            db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The stored hash must equal the first hash passed to the helper below, or the stored
            // schema is treated as a different one.
            db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e989fca65524da5305745b876c26ef2')");
         }

         public void b(b.s.a.b_2 db) {
            // Drops the table before the registered callbacks run, so they see no `ringtones`
            // table.
            db.w("DROP TABLE IF EXISTS `ringtones`");
            if(RingtonesDB_Impl.this.h != null) {
               int size = RingtonesDB_Impl.this.h.size();

               for(int index = 0; index < size; ++index) {
                  ((androidx.room.j.b_2)RingtonesDB_Impl.this.h.get(index)).b(db);
               }
            }

         }

         protected void c(b.s.a.b_2 db) {
            if(RingtonesDB_Impl.this.h != null) {
               int size = RingtonesDB_Impl.this.h.size();

               for(int index = 0; index < size; ++index) {
                  ((androidx.room.j.b_2)RingtonesDB_Impl.this.h.get(index)).a(db);
               }
            }

         }

         public void d(b.s.a.b_2 db) {
            // Stores the opened database before the callbacks run, so a callback may already use
            // it.
            RingtonesDB_Impl.this.a = db;
            RingtonesDB_Impl.this.o(db);
            if(RingtonesDB_Impl.this.h != null) {
               int size = RingtonesDB_Impl.this.h.size();

               for(int index = 0; index < size; ++index) {
                  ((androidx.room.j.b_2)RingtonesDB_Impl.this.h.get(index)).c(db);
               }
            }

         }

         public void e(b.s.a.b_2 db) {
         }

         public void f(b.s.a.b_2 db) {
            androidx.room.t.c_2.a(db);
         }

         // Compares the live `ringtones` table with the expected 11 columns, no foreign keys and
         // no indices. Any difference, such as a missing `length` column after an incomplete
         // upgrade, yields a failed result listing both layouts.
         protected l.b_2 g(b.s.a.b_2 db) {
            HashMap<String, androidx.room.t.f_2.a_2> columns = new HashMap<>(11);
            columns.put("id", new androidx.room.t.f_2.a_2("id", "INTEGER", true, 1, (String)null, 1));
            columns.put("fileName", new androidx.room.t.f_2.a_2("fileName", "TEXT", true, 0, (String)null, 1));
            columns.put("categoryName", new androidx.room.t.f_2.a_2("categoryName", "TEXT", true, 0, (String)null, 1));
            columns.put("categoryIndex", new androidx.room.t.f_2.a_2("categoryIndex", "INTEGER", true, 0, (String)null, 1));
            columns.put("locationOriginal", new androidx.room.t.f_2.a_2("locationOriginal", "TEXT", false, 0, (String)null, 1));
            columns.put("locationFilesystem", new androidx.room.t.f_2.a_2("locationFilesystem", "TEXT", false, 0, (String)null, 1));
            columns.put("downloadId", new androidx.room.t.f_2.a_2("downloadId", "INTEGER", false, 0, (String)null, 1));
            columns.put("isRewarded", new androidx.room.t.f_2.a_2("isRewarded", "INTEGER", true, 0, (String)null, 1));
            columns.put("isFavorite", new androidx.room.t.f_2.a_2("isFavorite", "INTEGER", true, 0, (String)null, 1));
            columns.put("isDownloaded", new androidx.room.t.f_2.a_2("isDownloaded", "INTEGER", true, 0, (String)null, 1));
            columns.put("length", new androidx.room.t.f_2.a_2("length", "INTEGER", true, 0, (String)null, 1));
            HashSet<androidx.room.t.f_2.b_2> foreignKeys = new HashSet<>(0);
            HashSet<androidx.room.t.f_2.d_2> indices = new HashSet<>(0);
            androidx.room.t.f_2 expected = new androidx.room.t.f_2("ringtones", columns, foreignKeys, indices);
            androidx.room.t.f_2 existing = androidx.room.t.f_2.a(db, "ringtones");
            return !expected.equals(existing)?new l.b_2(false, "ringtones(com.cyravel.coolringtonesfreedownload.data.Ringtone).\n Expected:\n" + expected + "\n" + " Found:\n" + existing):new l.b_2(true, (String)null);
         }
      }, "8e989fca65524da5305745b876c26ef2", "eb35e55243f3e3c5fba59b16f1f9409e");
      b.s.a.c_2.b_2.a_2 configBuilder = b.s.a.c_2.b_2.a(configuration.b);
      configBuilder.c(configuration.c);
      configBuilder.b(openHelper);
      b.s.a.c_2.b_2 helperConfig = configBuilder.a();
      return configuration.a.a(helperConfig);
   }
}
