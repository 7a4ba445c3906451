/*
 * Fetches a file over HTTP and saves it into app-private storage, wrapped in a cold RxJava
 * Observable, so the work starts only when something subscribes and runs on the subscribing
 * thread. The connection, the response stream and the file stream are opened in that order inside
 * one try block. A null URL, a non-200 status or a failure at any step reaches subscribers as
 * onError, and the finally block releases whatever was opened. The stored file always has the same
 * name, so each download replaces the one before.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.content.Context
import android.util.Log
import android.util.Pair
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class UpdateFileAccessImp {
    fun dispose() {

    }

    // Downloads the file into app-private storage and emits its byte count together with the stored file.
    fun download(urlString: String?, context: Context): Observable<Pair<Long,File>> {
        return Observable.create { emitter: ObservableEmitter<Pair<Long,File>> ->
            val data = ByteArray(FM_DOWNLOAD_CHUNK)
            var total: Long = 0
            var count: Int
            var input: InputStream? = null
            var output: OutputStream? = null
            var connection: HttpURLConnection? = null

            try {
                if (urlString != null) {
                    val url = URL(urlString)
                    connection = url.openConnection() as HttpURLConnection
                    connection.connect()

                    // Any status other than 200, including other 2xx codes, ends the stream with
                    // an error; the early return still passes through finally, which disconnects.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        emitter.onError(
                            RuntimeException(
                                "HTTP Error " + connection.responseCode
                            )
                        )
                        return@create
                    }

                    input = connection.inputStream
                    output = context
                        .openFileOutput(
                            FM_TEMP_DL_LOCATION,
                            Context.MODE_PRIVATE
                        )

                    // read returns -1 at end of stream; with 4096-byte chunks a 10000-byte body
                    // could arrive as 4096 + 4096 + 1808, giving total 10000, and an empty body
                    // yields total 0 and an empty file.
                    count = input.read(data)
                    while (count != -1) {
                        total += count.toLong()
                        output.write(data, 0, count)
                        count = input.read(data)
                    }

                    output.close()
                    input.close()
                    connection.disconnect()
                    emitter.onNext(Pair(total,File(context.filesDir, FM_TEMP_DL_LOCATION)))
                    emitter.onComplete()
                } else {
                    throw RuntimeException("URL STRING NULL")
                }
            } catch (e: Exception) {
                Log.e(TAG, "exception downloading: $e")
                e.printStackTrace()
                emitter.onError(e)
            } finally {
                try {
                    output?.close()
                    input?.close()
                } catch (e: IOException) {
                    Log.e(TAG, "download: $e")
                }
                connection?.disconnect()
            }
        }
    }

    private companion object {
        private const val TAG = "CMBT"
        private const val FM_DOWNLOAD_CHUNK = 4096
        private const val FM_TEMP_DL_LOCATION = "startDeviceUpdate.zip"
    }
}
