/*
 * Static helpers with no instance state, grouped loosely: date-and-time labels, spherical geometry
 * on latitude/longitude (midpoint, distance, polyline re-encoding, polygon containment), hex,
 * Base64 and stream conversions, theme colours and drawables, keyboard, intent and package
 * queries, Bluetooth constant names, and logging. The only shared mutable state is the analytics
 * handle and the map behind logEventOnce. setFirebase must run before logEvent or logEventOnce,
 * otherwise events are dropped with an error log. Most methods expect non-null arguments and throw
 * on null rather than checking.
 */
package com.valberex.architecture;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Utils {

    /**
     * SimpleDateFormat is not thread-safe, so concurrent callers sharing this static instance must
     * synchronize around it.
     */
    public static final SimpleDateFormat BIRTHDAY_DATE_FORMAT = new SimpleDateFormat("MMM d, yyyy", Locale.UK);
    /**
     * 409 is the HTTP Conflict status code.
     */
    public static final int HTTP_ALREADY_REGISTERED = 409;
    /**
     * Plain 100 × 365 with no leap days added.
     */
    public static final int DAYS_IN_HUNDRED_YEARS = 36500;
    private static final String TAG = "COMOUSER:";

    /**
     * Builds "Today H:MM", "Yesterday H:MM" (labels from string resources) or "D. MonthName YYYY
     * H:MM". The minute is zero-padded but the hour is not, so nine past five in the morning
     * becomes 5:09.
     */
    public static String getOurCoolTimeString(Context context, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String minutetext = String.valueOf(cal.get(Calendar.MINUTE));
        // A single-digit minute such as 7 becomes "07".
        if (minutetext.length() < 2) {
            minutetext = String.format("0%s", minutetext);
        }
        if (isToday(cal)) {
            return String.format("%s %s:%s", context.getString(R.string.text_today), cal.get(Calendar.HOUR_OF_DAY), minutetext);
        } else if (isYesterday(cal)) {
            return String.format("%s %s:%s", context.getString(R.string.text_yesterday), cal.get(Calendar.HOUR_OF_DAY), minutetext);
        } else {
            return String.format("%s. %s %s %s:%s", cal.get(Calendar.DAY_OF_MONTH),
                    getMonthName(cal), cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY), minutetext);
        }
    }

    /**
     * %tB prints the full month name in the device's default locale.
     */
    private static String getMonthName(Calendar c) {
        return String.format(Locale.getDefault(), "%tB", c);
    }

    /**
     * Compares calendar fields, not elapsed time, so any moment since local midnight counts as
     * today.
     */
    private static boolean isToday(Calendar cal) {
        Calendar now = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) &&
                cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                cal.get(Calendar.YEAR) == now.get(Calendar.YEAR);
    }

    private static boolean isYesterday(Calendar cal) {
        Calendar yesterday = Calendar.getInstance();
        // Stepping back 24 hours gives a moment on the previous calendar day, whose date fields
        // are then compared.
        yesterday.add(Calendar.HOUR, -24);
        return cal.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH) &&
                cal.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
                cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR);
    }

    /**
     * Midpoint of the great-circle arc between two points given in degrees, computed in radians
     * and converted back to degrees.
     */
    public static LatLng getMidPoint(double lat1, double lon1, double lat2, double lon2) {

        double dLon = Math.toRadians(lon2 - lon1);

        //convert to radians
        double latFrom = Math.toRadians(lat1);
        double latTo = Math.toRadians(lat2);
        double lonFrom = Math.toRadians(lon1);

        // Bx and By place the second point relative to the first point's meridian, so the atan2
        // calls below give the midpoint's latitude and its longitude offset.
        double Bx = Math.cos(latTo) * Math.cos(dLon);
        double By = Math.cos(latTo) * Math.sin(dLon);
        double lat3 = Math.atan2(Math.sin(latFrom) + Math.sin(latTo), Math.sqrt((Math.cos(latFrom) + Bx) * (Math.cos(latFrom) + Bx) + By * By));
        double lon3 = lonFrom + Math.atan2(By, Math.cos(latFrom) + Bx);

        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

    /**
     * The string must be non-null and non-empty, since substring(0, 1) throws on an empty string.
     */
    public static String getCapitalizedString(String s) {
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    public static Drawable getColouredDrawable(Drawable drawable, int color) {
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource.
        drawable.mutate();
        // SRC_ATOP paints the colour only where the drawable already has pixels, keeping its
        // transparency.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static StateListDrawable getCustomCircleButtonBackground(Context context) {
        ShapeDrawable coloredCircle = new ShapeDrawable(new OvalShape());
        coloredCircle.getPaint().setColor(getWindowBackgroundColor(context));

        StateListDrawable sld = new StateListDrawable();

        // An empty state set matches every state, so the circle shows whether pressed, focused or
        // idle.
        sld.addState(new int[]{}, coloredCircle);
        return sld;
    }

    /**
     * Change of base, for example base 2 and value 8 gives ln 8 / ln 2 = 3.
     */
    public static double logOfBase(double base, double value) {
        return Math.log(value) / Math.log(base);
    }

    public static boolean notNullNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isEmailValid(String email) {
        // email must not be null, because Matcher creation throws on a null input.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Each pair of hex digits makes one byte, for example "1A" gives (1 << 4) + 10 = 26. An
     * odd-length string throws at the unpaired last character.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Returns null when the array is null or n is past the last index.
     */
    public static <T> T getNthValue(int n, T[] array) {
        if (array != null && n <= array.length - 1) {
            return array[n];
        } else {
            return null;
        }
    }

    /**
     * Uppercase digit lookup table used by bytesToHex.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as "FF"
            // rather than a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Crops to a centred square if needed, then draws a filled circle and paints the image over it
     * with SRC_IN, so only pixels inside the circle survive on a transparent background.
     */
    private static Bitmap getRoundedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap new_bitmap = bitmap;
        if (bitmap.getHeight() != bitmap.getWidth()) {
            new_bitmap = getSquareBitmap(bitmap);
        }
        Bitmap output = Bitmap.createBitmap(new_bitmap.getWidth(), new_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect rect = new Rect(0, 0, new_bitmap.getWidth(), new_bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new ARGB_8888 canvas to fully transparent before the circle mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, new_bitmap.getHeight() / 2f, new_bitmap.getWidth() / 2f, paint);

        // SRC_IN keeps the bitmap only where the circle made the destination opaque; the mask
        // colour itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(new_bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Cuts a centred square whose side is the shorter dimension, for example 400×300 gives x = 200
     * − 150 = 50 and a 300×300 crop.
     */
    private static Bitmap getSquareBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            int x = width / 2 - height / 2;
            bitmap = Bitmap.createBitmap(bitmap, x, 0, height, height);
        } else {
            int y = height / 2 - width / 2;
            bitmap = Bitmap.createBitmap(bitmap, 0, y, width, width);
        }
        return bitmap;
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Uses the system density, not a given context, and rounds to a whole number, for example 300
     * px at 480 dpi gives 300 / 3 = 100.
     */
    public static float convertPixelsToDp(float px) {
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no app can handle the URI.
        context.startActivity(intent);
    }

    public static void hideKeyboard(Context actvity, View view) {
        ((InputMethodManager) Objects.requireNonNull(actvity.getSystemService(
                Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(
                view.getWindowToken(), 0);

    }

    public static void openSoftKeyboard(Context context, View view) {
        ((InputMethodManager) Objects.requireNonNull(context.getSystemService(
                Context.INPUT_METHOD_SERVICE))).showSoftInput(view,
                InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns "unknown" when the package lookup fails; versionName itself may be null if the
     * manifest sets none.
     */
    public static String getAppVersionNameString(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "unknown";
        }

        return pInfo.versionName;
    }

    /**
     * The int versionCode is widened to long; 0 is returned when the lookup fails.
     */
    public static long getAppBuildNumberString(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Spherical law of cosines, returning metres.
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(lon1 - lon2));
        // Rounding can push r slightly outside [-1, 1], where acos returns NaN, so it is clamped
        // first.
        double dist = Math.acos(Math.max(-1.0, Math.min(1.0, r)));

        dist = rad2deg(dist);

        // Degrees of arc × 60 gives nautical miles, × 1.1515 statute miles, then × 1.609344
        // kilometres and × 1000 metres; one degree comes to about 111,189 m.
        dist = dist * 60 * 1.1515;

        dist = dist * 1.609344;

        dist = dist * 1000;

        return dist;
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Joins every address line with ", " and no trailing separator. When the address has no lines,
     * getMaxAddressLineIndex returns -1, the loop never runs and the result is "".
     */
    public static String parseVisibleAddressFromAddress(Address address) {

        StringBuilder builder = new StringBuilder();
        int lastAddressLineIndex = address.getMaxAddressLineIndex();

        for (int i = 0; i <= lastAddressLineIndex; i++) {

            String currentAddressLine = address.getAddressLine(i);
            if (i != lastAddressLineIndex) {
                builder.append(currentAddressLine).append(", ");
            } else {
                builder.append(currentAddressLine);
            }

        }

        return builder.toString();
    }

    /**
     * Reads in 10240-byte chunks until end of stream and returns null on IOException. The stream
     * is not closed here, so the caller keeps ownership of it.
     */
    public static byte[] convertStreamToByteArray(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int next = 0;
            byte[] buffer = new byte[10240];
            while ((next = is.read(buffer, 0, 10240)) > 0) {
                bos.write(buffer, 0, next);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the theme attribute, then reads its colour from a styled array. -1 is the fallback
     * when no colour can be read, and the array is recycled because TypedArrays are pooled.
     */
    public static int getPrimaryTextColor(Context context) {
        int textColor = -1;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        TypedArray arr = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
        textColor = arr.getColor(0, -1);
        arr.recycle();

        return textColor;
    }

    public static int getSecondaryTextColor(Context context) {
        int textColor = -1;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        TypedArray arr = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorSecondary});
        textColor = arr.getColor(0, -1);
        arr.recycle();

        return textColor;
    }

    /**
     * Reads windowBackground as a colour, falling back to -1.
     */
    public static int getWindowBackgroundColor(Context context) {
        int backgroundColor = -1;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        TypedArray arr = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.windowBackground});
        backgroundColor = arr.getColor(0, -1);
        arr.recycle();

        return backgroundColor;
    }

    // Re-encodes a polyline with precision 6 into the default polyline encoding
    public static String geoToPoly(String geometry) {
        // The geometry is decoded at six decimal places into Point objects, which are rebuilt as
        // LatLng for PolyUtil's default-precision encoder.
        List<Point> points = PolylineUtils.decode(geometry, 6);
        List<LatLng> latLngs = new ArrayList<>();
        for (Point point : points) {
            latLngs.add(new LatLng(point.latitude(), point.longitude()));
        }
        return PolyUtil.encode(latLngs);
    }

    /**
     * Stays null until setFirebase is called; logEvent drops events while it is null.
     */
    private static FirebaseAnalytics firebaseAnalytics = null;

    /**
     * Only key presence matters: an event name put here is never sent again for the life of the
     * process.
     */
    private static HashMap<String, Boolean> logCounts = new HashMap<>();

    /**
     * Warnings go out at info level.
     */
    public static void logw(String text) {
        logi(text);
    }

    public static void logd(String text) {
        Log.d(TAG, text);
    }

    public static void loge(String text) {
        Log.e(TAG, text);
    }

    public static void logi(String text) {
        Log.i(TAG, text);
    }

    /**
     * The event is marked before it is sent, so a call made while analytics is unset still uses up
     * its one attempt.
     */
    public static void logEventOnce(String event, String type) {
        if (logCounts.containsKey(event)) return;

        logCounts.put(event, true);
        logEvent(event, type);
    }

    public static void logEvent(String event, String type) {
        logd("Firebase app ID : com.example.app");
        if (firebaseAnalytics == null) {
            loge("Cant log, firebase null : " + event + " > " + type);
            return;
        }
        Bundle param = new Bundle();
        // type goes under "item_id" only when non-null; otherwise the event is sent with an empty
        // bundle.
        if (type != null) param.putString("item_id", type);
        logd("Firebase logging event : " + event + " : " + param.toString());
        firebaseAnalytics.logEvent(event, param);
    }

    public static void setFirebase(FirebaseAnalytics analytics) {
        Utils.firebaseAnalytics = analytics;
    }

    /**
     * JPEG at quality 100 discards any alpha channel, and Base64.DEFAULT adds line breaks to the
     * output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static boolean insideRegion(double lat, double lon, String str) {
        // str is an encoded polygon decoded by PolyUtil; geodesic mode treats edges as
        // great-circle segments.
        Boolean b = PolyUtil.containsLocation(new LatLng(lat, lon), PolyUtil.decode(str), true);
        logd("Inside Insurance area = " + b);
        return b;
    }

    /**
     * The amount gets two decimals in the default locale, so 3.5 may become "3.50" or "3,50", and
     * is then placed into the euro format string.
     */
    public static String toCurrencyString(Context context, Double d) {
        return toCurrencyString(context, String.format(Locale.getDefault(), "%.2f", d));
    }

    public static String toCurrencyString(Context context, String s) {
        return String.format(context.getString(R.string.euro), s);
    }

    /**
     * Fixed to false, as is forceInsuranceNoPolicy below.
     */
    public static boolean forceInsuranceShowInsuranceButton() {
        return false;

    }

    public static boolean forceInsuranceNoPolicy() {
        return false;
    }

    /**
     * Maps GATT status codes to their constant names. Since duplicate case labels would not
     * compile, every listed constant has a distinct value; any other code gives "UNKNOWN".
     */
    public static String bluetoothGattStatusToString(int status) {
        String ret = "";
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                ret = "GATT_SUCCESS";
                break;
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                ret = "GATT_READ_NOT_PERMITTED";
                break;
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                ret = "GATT_WRITE_NOT_PERMITTED";
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                ret = "GATT_INSUFFICIENT_AUTHENTICATION";
                break;
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                ret = "GATT_REQUEST_NOT_SUPPORTED";
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                ret = "GATT_INSUFFICIENT_ENCRYPTION";
                break;
            case BluetoothGatt.GATT_INVALID_OFFSET:
                ret = "GATT_INVALID_OFFSET";
                break;
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                ret = "GATT_INVALID_ATTRIBUTE_LENGTH";
                break;
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                ret = "GATT_CONNECTION_CONGESTED";
                break;
            case BluetoothGatt.GATT_FAILURE:
                ret = "GATT_FAILURE";
                break;
            case BluetoothProfile.GATT_SERVER:
                ret = "GATT_SERVER";
                break;
            default:
                ret = "UNKNOWN";
                break;
        }
        return ret;
    }


    /**
     * Any value other than the three bond states gives "UNKNOWN".
     */
    public static String getBluetoothBondStateString(int state) {
        String ret = "";
        switch (state) {
            case BluetoothDevice.BOND_NONE:
                ret = "BOND_NONE";
                break;
            case BluetoothDevice.BOND_BONDING:
                ret = "BOND_BONDING";
                break;
            case BluetoothDevice.BOND_BONDED:
                ret = "BOND_BONDED";
                break;
            default:
                ret = "UNKNOWN";
                break;
        }
        return ret;
    }

    /**
     * Constant encoded polygon string, in the form insideRegion can take as its str argument.
     */
    public static String germanyPolyline() {
        return "ctfnIw~es@bwRwn`Ghp_A_deI{bx@_deIrrz@yb`E|khBsmT`umC_se@nvw@|nr@dcQsqGr_s@}byA~gzE}j_AfexBria@wbCxwoBnr{A`|wFrvA|nr@jtm@|j_A|ls@i`]zduAg|i@zdrBmquEv`dArmTtgiAbtjDt}`Bqen@poj@|vXgvd@d|pClmm@b|wFcjSfppAfqm@fxv@itj@fhjBm`v@dx}Cd`YjybHmmuE_or@gvt@gtcA}qc@j}uGypjA|j_AgblCren@ytpBtmTmluE?qoQ{zrBcorBkdPik|B{flAg}{Bfxv@????";
    }


}
