package com.cyravel.coolringtonesfreedownload.data

/**
 * A download's state as reported to observers, with the data it concerns and, for errors, a
 * message.
 */
class MediaStoreHelper<out T>(val status: DownloadState, val data: T?, val message: String?) {
    enum class DownloadState { LOADING, SUCCESS, ERROR }

    companion object {
        fun <T> loading(data: T?) = MediaStoreHelper(DownloadState.LOADING, data, null)

        fun <T> success(data: T?) = MediaStoreHelper(DownloadState.SUCCESS, data, null)

        /**
         * The message is the first argument here but the last in the constructor.
         */
        fun <T> error(msg: String?, data: T?) = MediaStoreHelper(DownloadState.ERROR, data, msg)
    }
}
