package com.cyravel.coolringtonesfreedownload.data;

import java.util.List;

/**
 * Access to the `ringtones` table; RingtoneDaoImpl implements it.
 */
public interface RingtoneDao {
    void insertAll(List<Ringtone> ringtones);

    void update(Ringtone ringtone);

    /**
     * Returns null when no row has this download id.
     */
    Ringtone getByDownloadId(long downloadId);
}
