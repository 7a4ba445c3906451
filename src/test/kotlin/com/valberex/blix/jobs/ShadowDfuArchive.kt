package com.valberex.blix.jobs

import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * STAND-IN (test scope) for the phone's process environment, not for the DFU library: Nordic
 * DFU's ArchiveInputStream checks each ZIP entry name against the process's working directory and
 * then drops its first character, which holds on the phone, where an app process runs in "/". The
 * test JVM runs in the project folder, so every entry name would keep that folder in front and no
 * manifest or image would be found. This shadow does the same check as if in "/"; the rest of the
 * library runs unchanged.
 */
@Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
class ShadowDfuArchive {
    @Implementation
    protected fun validateFilename(filename: String, intendedDir: String): String {
        val canonical = File("/", filename).canonicalPath
        if (!canonical.startsWith(File("/", intendedDir).canonicalPath)) throw IllegalStateException("File is outside extraction target directory.")
        return canonical.substring(1)
    }
}
