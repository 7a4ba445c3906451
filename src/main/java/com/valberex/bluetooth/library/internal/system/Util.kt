/*
 * Helpers for the Bluetooth layer and app plumbing, all stateless and independent of one another.
 * They recognise supported devices from advertised manufacturer data and check connectivity and
 * threads. Others parse URLs, read the manifest API key, format durations and give an RxJava
 * timeout that guards only the first item.
 */
package com.valberex.bluetooth.library.internal.system

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.util.Log
import com.valberex.bluetooth.library.CMBTProperty
import com.valberex.bluetooth.library.internal.types.ScanRecord
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object Util {

    /**
     * Looks up manufacturer data under company id 527 first, and falls back to 0xFFFF only when
     * that is absent; returns null when neither is present.
     */
    fun getValberexManufacturerSpecificDataFromScanRecord(scanRecord: ScanRecord, name: String): ByteArray? {
        var mfData = scanRecord.getManufacturerSpecificData(527) //CM is 0x020F
        if (mfData == null){
            mfData = scanRecord.getManufacturerSpecificData(0xFFFF)
        }
        return mfData
    }

    /**
     * Null bytes give a null id; otherwise the bytes become a hex string lowercased with the
     * default locale.
     */
    fun getChipIdFromBytes(manufacturerDataBytes: ByteArray?): String? {
        return manufacturerDataBytes?.let { BitWiseUtil.bytesToHex(it)!!.lowercase(Locale.getDefault()) }
    }

    fun getSystemInfoString(): String {
        return "Valberex BT SDK Version 1.8.15 built ${Date("1660306421885".toLong())}\n                \\n" +
                "${Build.MANUFACTURER}:${Build.MODEL}" +
                " Android:${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
    }

    /**
     * True only when a scan record exists and carries manufacturer data under one of the two ids
     * checked above.
     */
    fun isSupportedDevice(scanRecord: ScanRecord?, name: String): Boolean {
        val mfBytes = scanRecord?.let { getValberexManufacturerSpecificDataFromScanRecord(it, name) }
        return scanRecord != null && mfBytes != null
    }

     /**
      * Does a blocking DNS lookup, so it must run off the main thread; an unresolvable host
      * returns false, while other exceptions propagate.
      */
     fun haveInternet(): Boolean {
        return try {
            InetAddress.getByName("google.com").hostAddress != ""
        }catch (e: UnknownHostException){
            false
        }
    }

    /**
     * Keeps the text after the last slash and before the first question mark, e.g. a/b/fw.bin?v=2
     * gives fw.bin; a string with no slash is treated as one segment.
     */
    fun justFileName(nextUrl: String) = nextUrl.split("/".toRegex())[nextUrl.split("/".toRegex()).size -1].split(
        "\\?".toRegex())[0]

    fun checkRunningOnMainThread(){
        if (Looper.getMainLooper().thread == Thread.currentThread()){
            throw RuntimeException("Network on main thread")
        }
    }
    fun readable(accessType: CMBTProperty.CMAccessType): Boolean {
        return accessType == CMBTProperty.CMAccessType.CMAccessTypeReadOnly || accessType == CMBTProperty.CMAccessType.CMAccessTypeReadWrite
    }

    /**
     * The empty source completes after the delay; if upstream has not emitted its first item by
     * then, the result fails with a TimeoutException. Each later item is paired with
     * Observable.never, so after the first item no further timeout applies.
     */
    fun <T> timeoutOnce(time: Long, unit: TimeUnit): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                .timeout(
                    Observable
                        .empty<Any>()
                        .delay(time, unit)
                        .doOnNext{ Log.e("CMBT", "timeoutOnce Observable.empty()")},
                    { Observable.never<Any>() }
                )
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getApiKeyFromAppManifest(context: Context): String{
        val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle or key is reported as NameNotFoundException, the same
        // exception a missing package raises.
        return ai.metaData?.get("valberex_api_key") as String? ?: throw PackageManager.NameNotFoundException()
    }

    fun getNow(): Long {
        return Date().time
    }

    /**
     * Hours are not capped at a day; e.g. 3725000 ms gives 1 h, 62-60=2 min and 3725-3720=5 s,
     * printed as 01h:02m:05s.
     */
    @Suppress("DEPRECATION")fun toFriendlyDuration(millis: Long) = String.format(
        "%02dh:%02dm:%02ds",
        TimeUnit.MILLISECONDS.toHours(millis),
        TimeUnit.MILLISECONDS.toMinutes(millis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
        TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
    )
}
