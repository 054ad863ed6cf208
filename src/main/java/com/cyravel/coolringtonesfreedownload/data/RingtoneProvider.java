/*
 * Gives callers one shared RingtoneProvider, a RingtoneDataset created when the class loads,
 * through companion.getInstance(). getRingtones builds the catalogue list with a Context.
 */
package com.cyravel.coolringtonesfreedownload.data;

import android.content.Context;

import java.util.ArrayList;

/**
 * Source of the ringtone catalogue; `companion.getInstance()` gives the one in use.
 */
public abstract class RingtoneProvider {

    private static final RingtoneProvider instance = new RingtoneDataset();

    public abstract ArrayList<Ringtone> getRingtones(Context context);

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final RingtoneProvider getInstance() {
            return RingtoneProvider.instance;
        }
    }
}
