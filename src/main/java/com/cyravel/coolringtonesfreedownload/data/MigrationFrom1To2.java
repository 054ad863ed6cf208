/*
 * Upgrades the ringtones table from schema version 1 to 2 by emptying it and refilling it from the
 * ringtone provider's list, each row written with its version-2 content values.
 */
package com.cyravel.coolringtonesfreedownload.data;

import android.database.sqlite.SQLiteDatabase;

import com.cyravel.coolringtonesfreedownload.BaseApplication;

import java.util.Iterator;

public final class MigrationFrom1To2 extends androidx.room.migration.Migration {
    public MigrationFrom1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Every existing row is removed first, so nothing kept only in the old rows survives the
        // upgrade.
        db.delete(RingtonesDB.companion.getTableName(), null, null);
        Iterator<Ringtone> iterator = RingtoneProvider.companion.getInstance().getRingtones(BaseApplication.companion.getAppContext()).iterator();

        while (iterator.hasNext()) {
            Ringtone rt = iterator.next();
            db.insert(RingtonesDB.companion.getTableName(), SQLiteDatabase.CONFLICT_REPLACE, rt.toContentValuesV2());
        }
    }
}
