/*
 * Declares the Room database for ringtones and a lazily created shared instance of it. The
 * companion builds the database once, with the two schema migrations and a creation callback. On
 * first creation that callback loads the provider's ringtone list on a background thread. It then
 * inserts the list through the DAO of the same shared instance.
 */
package com.cyravel.coolringtonesfreedownload.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public abstract class RingtonesDB extends androidx.room.RoomDatabase {

    public abstract RingtoneDao ringtoneDao();

    private final static String TAG = RingtonesDB.class.getSimpleName();
    private final static String DB_NAME = "ringtones.db";
    private final static String TABLE_NAME = "ringtones";

    /**
     * Shared migration objects, one for each version step, handed to the builder.
     */
    private  static  final MigrationFrom1To2 migration1To2 = new MigrationFrom1To2();
    private  static  final MigrationFrom2To3 migration2To3 = new MigrationFrom2To3();

    /**
     * Set on the first getDatabase call and reused afterwards; the prefill thread also calls
     * getDatabase and so gets this same instance.
     */
    private static RingtonesDB instance;

    private static final class PrefillCallback extends androidx.room.RoomDatabase.Callback {
        private final Context context;
        PrefillCallback(Context context) {
            this.context = context;
        }
        /**
         * Prepulate DB with available ringtones
         */
        @Override
        public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            super.onCreate(db);
            // The insert runs on a separate thread so this callback returns without waiting for
            // it. The thread writes through the DAO of the shared instance from getDatabase, not
            // through db.
            new Thread(new Runnable() {
                @Override
                public final void run() {

                    ArrayList<Ringtone> data =
                            RingtoneProvider.companion.getInstance()
                                    .getRingtones(context);
                    RingtonesDB myDb = companion.getDatabase(context);
                    if( myDb != null ) {
                        RingtoneDao dao = myDb.ringtoneDao();
                        if( dao != null )
                            dao.insertAll(data);
                    }

                    Log.d(companion.getTag(),
                            "DB was pre-filled successfully: " + data.size());
                }
            }).start();
        }
    };

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the cached instance, creating it on the first call with the context given then;
         * contexts passed on later calls are ignored.
         */
        public final RingtonesDB getDatabase(Context context) {
            if (instance == null)
                instance = buildDatabase(context);

            return instance;
        }

        /**
         * Migrations cover the steps 1 to 2 and 2 to 3. For any other upgrade path, Room's
         * destructive fallback drops and recreates the table instead of failing.
         */
        private final RingtonesDB buildDatabase(Context context) {
            return androidx.room.Room
                    .databaseBuilder(context, RingtonesDB.class, getDbName())
                    .addCallback(new PrefillCallback(context))
                    .addMigrations(getMigration1To2(), getMigration2To3())
                    .fallbackToDestructiveMigration()
                    .build();
        }

        public final String getDbName() {
            return RingtonesDB.DB_NAME;
        }

        public final MigrationFrom1To2 getMigration1To2() {
            return RingtonesDB.migration1To2;
        }

        public final MigrationFrom2To3 getMigration2To3() {
            return RingtonesDB.migration2To3;
        }

        public final String getTableName() {
            return RingtonesDB.TABLE_NAME;
        }

        public final String getTag() {
            return RingtonesDB.TAG;
        }

    }
}
