/*
 * Captures the device log into timestamped text files under an app-private logs directory by
 * spawning a logcat process, and later finds the newest file there. The single process reference
 * is shared, and each start stops any earlier capture first.
 */
package com.valberex.arch.usecase

import android.content.Context
import java.io.File
import java.time.LocalDateTime
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DebugLogsUseCase @Inject constructor(
    private val context: Context
) {
    private var logCatProcess: Process? = null

    fun startRecordingLogs(): File {
        stopRecordingLogs()
        val fileName = "Log_${LocalDateTime.now()}.txt"
        val logDir = File(context.filesDir, LOG_DIR)
        if (!logDir.exists()) {
            logDir.mkdir()
        }

        val logFile = File(logDir, fileName)
        // The process keeps writing to the file until stopRecordingLogs destroys it.
        logCatProcess = Runtime.getRuntime().exec("logcat -f $logFile")
        return logFile
    }

    fun stopRecordingLogs() {
        logCatProcess?.let {
            it.destroy()
            logCatProcess = null
        }
    }

    fun getLastModified(): File? {
        val logDir = File(context.filesDir, LOG_DIR)
        if (!logDir.exists()) {
            return null
        }

        // Starting at Long.MIN_VALUE lets the first file always win; on equal timestamps the
        // earlier-listed file is kept.
        var lastModified = Long.MIN_VALUE
        var lastModifiedFile: File? = null

        // An empty directory, or a null listing from an I/O error, leaves the result null.
        logDir.listFiles { file ->
            file.isFile
        }?.forEach { file ->
            if (file.lastModified() > lastModified) {
                lastModified = file.lastModified()
                lastModifiedFile = file
            }
        }

        return lastModifiedFile
    }

    companion object {
        const val LOG_DIR = "logs"
    }
}
