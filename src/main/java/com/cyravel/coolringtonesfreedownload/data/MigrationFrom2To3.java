/*
 * Upgrades the ringtones table from version 2 to 3: it adds the length column, empties the table,
 * resets its AUTOINCREMENT counter, then refills it from the ringtone provider using version-3
 * content values.
 */
package com.cyravel.coolringtonesfreedownload.data;

import android.database.sqlite.SQLiteDatabase;

import com.cyravel.coolringtonesfreedownload.BaseApplication;

import java.util.Iterator;

public final class MigrationFrom2To3 extends androidx.room.migration.Migration {
    public MigrationFrom2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // DEFAULT 0 lets SQLite add a NOT NULL column to a table that may already hold rows.
        db.execSQL("ALTER TABLE "
                + RingtonesDB.companion.getTableName()
                + " ADD COLUMN length INTEGER NOT NULL DEFAULT 0"
        );
        db.delete(RingtonesDB.companion.getTableName(), null, null);
        // Removing this table's sqlite_sequence entry restarts AUTOINCREMENT numbering, so the
        // reinserted rows get ids from 1 again on the now empty table.
        db.delete("sqlite_sequence","name = '"
                + RingtonesDB.companion.getTableName()
                + "'",
                null);

        Iterator<Ringtone> iterator = RingtoneProvider.companion.getInstance().getRingtones(BaseApplication.companion.getAppContext()).iterator();

        while (iterator.hasNext()) {
            Ringtone rt = iterator.next();
            db.insert(RingtonesDB.companion.getTableName(), SQLiteDatabase.CONFLICT_REPLACE, rt.toContentValuesV3());
        }
    }
}
