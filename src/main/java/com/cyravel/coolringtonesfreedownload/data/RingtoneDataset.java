/*
 * Supplies the app's built-in ringtone catalogue from three parallel static arrays (file
 * reference, display name and duration) that are matched by index. getRingtones walks the arrays
 * together. For each index it asks the companion's getCategory for the category name and number
 * that index falls into, then builds a Ringtone. Index position therefore decides both category
 * membership and whether an entry is treated as a bundled file or a remote link. Any edit to one
 * array must be mirrored at the same position in the other two and in the category ranges.
 */
package com.cyravel.coolringtonesfreedownload.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * getRingtones returns a fixed in-memory list, and every call builds a new list of new Ringtone
 * objects.
 */
final public class RingtoneDataset extends RingtoneProvider {

    /**
     * Single holder of the index-to-category mapping; getRingtones reaches it through this field.
     */
    public static final Companion companion = new Companion();

    public final static class Companion {
        /**
         * A private constructor stops outside code from creating further Companion instances.
         */
        private Companion() {
        }

        /**
         * Maps an array position to a (category name, category number) pair by fixed index ranges:
         * 0–24 gives 1, 25–29 gives 2, 30–54 gives 3, 55–79 gives 4, and anything else, negatives
         * included, gives the "None" pair with 0. The context argument is not read. Example: index
         * 42 fails the first test because it is above 24, misses 25–29, and lands in 30–54, giving
         * number 3.
         */
        public final kotlin.Pair<String, Integer> getCategory(int index, Context context) {
            // Indices outside 0–24 go into the nested chain. The final else binds to this outer
            // if, so only 0–24 reach the first category.
            if( (index < 0) || (24 < index))
                if( (25 <= index) && (29 >= index))
                    return new kotlin.Pair<>("Bonus Ringtones", 2);
                else if( (30 <= index) && (54 >= index))
                    return new kotlin.Pair<>("Gangster", 3);
                else if ( (55 <= index) && (79 >= index))
                    return new kotlin.Pair<>("Most Popular Ringtones", 4);
                else
                    return new kotlin.Pair<>("None",0);
            else
                return new kotlin.Pair<>("Cool Ringtones Free Download",1);
        }
    }

    /**
     * File references, 80 entries. Positions 0–24 are bare file names; from position 25 on they
     * are full https download links. getRingtones relies on this split after index 24 to choose
     * which location argument gets the string, so moving an entry across it changes how that entry
     * is stored.
     */
    private static final String[] fileLinks = {
            "TopMobile_176.mp3",
            "TopMobile_177.mp3",
            "TopMobile_178.mp3",
            "TopMobile_179.mp3",
            "TopMobile_180.mp3",
            "TopMobile_181.mp3",
            "TopMobile_182.mp3",
            "TopMobile_183.mp3",
            "TopMobile_184.mp3",
            "TopMobile_185.mp3",
            "TopMobile_186.mp3",
            "TopMobile_187.mp3",
            "TopMobile_188.mp3",
            "TopMobile_189.mp3",
            "TopMobile_190.mp3",
            "TopMobile_191.mp3",
            "TopMobile_192.mp3",
            "TopMobile_193.mp3",
            "TopMobile_194.mp3",
            "TopMobile_195.mp3",
            "TopMobile_196.mp3",
            "TopMobile_197.mp3",
            "TopMobile_198.mp3",
            "TopMobile_199.mp3",
            "TopMobile_200.mp3",
            "https://dl.dropboxusercontent.com/s/exampleid0286/TopMobile_286.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0287/TopMobile_287.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0288/TopMobile_288.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0289/TopMobile_289.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0290/TopMobile_290.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0001/TopMobile_001.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0002/TopMobile_002.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0003/TopMobile_003.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0004/TopMobile_004.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0005/TopMobile_005.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0006/TopMobile_006.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0007/TopMobile_007.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0008/TopMobile_008.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0009/TopMobile_009.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0010/TopMobile_010.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0011/TopMobile_011.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0012/TopMobile_012.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0013/TopMobile_013.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0014/TopMobile_014.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0015/TopMobile_015.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0016/TopMobile_016.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0017/TopMobile_017.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0018/TopMobile_018.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0019/TopMobile_019.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0020/TopMobile_020.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0021/TopMobile_021.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0022/TopMobile_022.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0023/TopMobile_023.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0024/TopMobile_024.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0025/TopMobile_025.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0226/TopMobile_226.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0227/TopMobile_227.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0228/TopMobile_228.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0229/TopMobile_229.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0230/TopMobile_230.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0231/TopMobile_231.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0232/TopMobile_232.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0233/TopMobile_233.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0234/TopMobile_234.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0235/TopMobile_235.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0236/TopMobile_236.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0237/TopMobile_237.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0238/TopMobile_238.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0239/TopMobile_239.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0240/TopMobile_240.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0241/TopMobile_241.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0242/TopMobile_242.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0243/TopMobile_243.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0244/TopMobile_244.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0245/TopMobile_245.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0246/TopMobile_246.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0247/TopMobile_247.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0248/TopMobile_248.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0249/TopMobile_249.mp3?dl=0",
            "https://dl.dropboxusercontent.com/s/exampleid0250/TopMobile_250.mp3?dl=0"
    };

    /**
     * Display names, matched by index to fileLinks and durations; all three lengths must be equal,
     * or getRingtones returns nothing.
     */
    private static final String[] names = {
            "Warm Standard",
            "Breakbeats",
            "Soul Lounge",
            "Jungly Chimes",
            "Island Jam",
            "Anticipation Plucks",
            "Warm Winds",
            "Introspective Gamelan",
            "Uptempo",
            "Pleasant Notification",
            "Downtempo Synth Arp",
            "Synthetic Chirp Delays",
            "Ripper Synth",
            "Old School Abstract",
            "Mallet Notification",
            "Fantasy Plucks",
            "Skewed Mallets",
            "Abstract Hip Hop",
            "Climbing Wooden Delays",
            "Going Trance",
            "Pleasant 7ths",
            "Funky Breaks",
            "Cool Marimba",
            "Trio Standard",
            "Swimming Synths",
            "Sound Pace",
            "Faure Mix",
            "Whistle Beats",
            "Oriental Hip Hop",
            "Reggaeton Beat",
            "The Chase",
            "Symphonic Sirens",
            "Action",
            "The World is Yours",
            "Time to Move",
            "Streets",
            "Sync",
            "Spray",
            "Get Down",
            "Time to Roll",
            "Spinning",
            "Cops",
            "Sinister",
            "Easy Money",
            "Load & Fire",
            "On the Ground",
            "No Turning Back",
            "Doing Time",
            "Gunshot Bonanza",
            "The Bell",
            "Old School",
            "Punish",
            "On It",
            "Under the Radar",
            "Money Talks",
            "Cinematic Chase",
            "Dreamy Tines",
            "Dubtrance Sense",
            "Lifestyle Song",
            "Intense Beatbox",
            "Streets Of Cairo",
            "Executive Ringtone",
            "Wacky Sirens",
            "4x4 House",
            "Intelligent Harp",
            "Fantasy Bells",
            "Urban Sitar",
            "Space Laser",
            "Soul Treasures",
            "Special Marimba",
            "Wound Up",
            "Electronic Beat",
            "Trap Kit Whistler",
            "Kalimba Melody",
            "Bright Club Intro",
            "Acoustic Bass Ripper",
            "Comet Journey",
            "Wowow Bass Stab",
            "Clean Rising Chime",
            "Introspective Tine"
    };

    /**
     * Lengths, one per index, passed as the last Ringtone constructor argument; the values range
     * from 3 to 30.
     */
    private static final int[] durations = {
            7, 30, 8, 15, 27, 20, 17, 9, 16, 5, 22, 3, 22, 30, 10,
            11, 15, 14, 8, 18, 10, 18, 7, 15, 11, 28, 26, 24, 22, 28,
            30, 25, 26, 28, 29, 29, 14, 9, 25, 20, 25, 30, 29, 22, 6,
            3, 30, 30, 27, 25, 28, 24, 29, 25, 24, 12, 7, 16, 16, 18, 11,
            5, 29, 18, 26, 5, 14, 6, 11, 18, 24, 11, 30, 11, 13, 29, 27,
            5, 5, 6
    };

    /**
     * Builds the whole catalogue in array order, so a position in the list equals the array index.
     * It returns an empty list, not null, when the three arrays differ in length. The database
     * prefill and both migrations in this package call getRingtones through RingtoneProvider's
     * shared instance.
     */
    @Override
    public ArrayList<Ringtone> getRingtones(Context context) {
        // This list stays empty if the length check below fails.
        ArrayList<Ringtone> result = new ArrayList<>();

        // Guards against arrays edited out of step, since indexing them by a shared position would
        // otherwise throw or pair a name with another entry's link or duration.
        if ((fileLinks.length != names.length) ||
        (names.length != durations.length)) {
            // The mismatch is reported to Crashlytics as a non-fatal exception and logged, not
            // thrown, so callers carry on with an empty catalogue.
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(
                new Exception("Wrong ringtone dataset input: LINKS and NAMES not match")
            );
            Log.e("RingtonesProvider","Wrong ringtone dataset input: LINKS and NAMES not match");
        } else {
            // The category pair is computed twice per index, once for each field; getCategory is a
            // plain range lookup, so both calls agree. Indices above 24 pass the string as the
            // first location argument with the second null, and true for the first flag. Indices
            // 0–24 swap the two location slots and pass false. Every entry gets -1L as its long
            // argument and false for the other two flags. Example: index 30 gives category number
            // 3 and a link in the first location slot.
            for (int index = 0, lim = fileLinks.length; index < lim ; index++) {

                // the first 25 entries are bundled files, the rest are remote links
                result.add(
                        ((index > 24)?
                            new Ringtone(names[index],
                                    companion.getCategory(index,context).getFirst(),
                                    companion.getCategory(index,context).getSecond(),
                                    fileLinks[index],
                                    null,
                                    -1L,
                                    true,
                                    false,
                                    false,
                                    durations[index]):
                            new Ringtone(names[index],
                                    companion.getCategory(index,context).getFirst(),
                                    companion.getCategory(index,context).getSecond(),
                                    null,
                                    fileLinks[index],
                                    -1L,
                                    false,
                                    false,
                                    false,
                                    durations[index])
                        )
                );

            }
        }
        // An empty result leaves each migration with an emptied table and the prefill with nothing
        // to insert.
        return result;
    }
}
