/*
 * Abstract RelativeLayout base with helpers shared by screens. It offers tag-keyed progress
 * dialogs, toasts, string lookup by key, a back-navigation toolbar, and a Volley image loader with
 * a disk cache that is built once. It also applies a custom font family to view trees and dialogs.
 * The font family and the image loader are static, so one setting applies to every BaseView in the
 * process. Subclasses get afterInject and afterViews hooks. afterViews applies the font only
 * outside the layout editor and only when a family has been set.
 */
package com.valberex.architecture.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.valberex.arch.utils.BleConfigUtilsKt;
import com.valberex.arch.view.ViewUtilsKt;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Objects;

public abstract class BaseView extends RelativeLayout {

    /**
     * Null or empty leaves system fonts in place. Otherwise it names the asset family; for example
     * "Roboto" makes dialog titles load fonts/Roboto-Bold.ttf.
     */
    private static String fontFamily;
    private static DiskBasedCache diskBasedCache;
    private static ImageLoader imageLoader;
    /**
     * At most one dialog per tag. Calling showProgressDialog(msg, "save") twice shows a single
     * dialog, and hideProgressDialog("save") dismisses it and frees the tag.
     */
    private final HashMap<String, ProgressDialog> progressDialogHashMap = new HashMap<>();

    public static void setFontFamily(String fontFamily) {
        BaseView.fontFamily = fontFamily;
    }

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setImageViewDrawableByResId(ImageView imageView, int drawableResId) {
        imageView.setImageResource(drawableResId);
    }

    protected void showProgressDialog(final int messageResId, String tag) {
        // Returning early keeps the first dialog's map entry. Without it the entry would be
        // overwritten, and the earlier dialog could no longer be dismissed through this map.
        if (progressDialogHashMap.containsKey(tag)) {
            return;
        }
        ProgressDialog progressDialog = ViewUtilsKt.showProgressDialog(getContext(), messageResId);
        progressDialogHashMap.put(tag, progressDialog);
    }

    protected void hideProgressDialog(String tag) {
        // Hiding an unknown or already hidden tag does nothing.
        if (!progressDialogHashMap.containsKey(tag)) {
            return;
        }
        // requireNonNull throws if the stored dialog is null, and in that case the tag is not
        // removed.
        Objects.requireNonNull(progressDialogHashMap.get(tag)).dismiss();
        progressDialogHashMap.remove(tag);
    }

    protected String getStringByResId(String resId) {
        return BleConfigUtilsKt.getStringRes(resId, getContext());
    }

    protected void showRequestErrorToast(RequestError requestError, String message) {
        ViewUtilsKt.showRequestErrorToast(getContext(), requestError, message);
    }

    protected void showToast(int messageResId) {
        Toast.makeText(getContext(), messageResId, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("SameParameterValue")
    protected static ImageLoader getImageLoader(Context applicationContext) {
        // Built only on the first call. Later calls return the same loader and ignore the context
        // argument.
        if (imageLoader == null) {
            diskBasedCache = new DiskBasedCache(applicationContext.getApplicationContext().getCacheDir());
            // initialize loads the existing on-disk index, so images cached in earlier runs can be
            // found by get.
            diskBasedCache.initialize();

            RequestQueue requestQueue = Volley.newRequestQueue(applicationContext);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    Cache.Entry entry = diskBasedCache.get(url);
                    // Returning null for a missing or empty entry makes ImageLoader fetch the
                    // image over the network.
                    if (entry != null && entry.data != null && entry.data.length != 0) {
                        return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
                    } else {
                        return null;
                    }
                }

                @Override
                public void putBitmap(final String url, final Bitmap bitmap) {
                    // Compressing and writing run off the calling thread on AsyncTask's serial
                    // executor. JPEG at quality 100 drops any transparency, so PNGs with alpha
                    // come back with an opaque background.
                    AsyncTask.execute(() -> {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        Cache.Entry entry = new Cache.Entry();
                        entry.data = stream.toByteArray();
                        diskBasedCache.put(url, entry);
                    });
                }
            });
        }
        return imageLoader;
    }

    protected AppCompatActivity getActivity() {
        // Unwraps only one layer of androidx ContextThemeWrapper. If the base context is not an
        // AppCompatActivity, or is wrapped more than once, the cast throws ClassCastException.
        if (getContext() instanceof ContextThemeWrapper) {
            return (AppCompatActivity) ((ContextThemeWrapper) getContext()).getBaseContext();
        }
        return (AppCompatActivity) getContext();
    }

    protected void afterInject() {

    }

    protected void afterViews() {
        // Skipped in the layout editor preview, so no font assets are loaded there.
        if (isInEditMode()) {
            return;
        }
        if (!TextUtils.isEmpty(fontFamily)) {
            setTypefaces(getContext(), this);
        }
    }

    protected void setupSimpleToolbar(Toolbar toolbar, Drawable backDrawable, final SimpleToolbarListener simpleToolbarListener) {
        Drawable resourceDrawable = backDrawable;
        // The back icon is tinted with the theme's primary text colour before it is set.
        Drawable backNavigationDrawable = Utils.getColouredDrawable(resourceDrawable, Utils.getPrimaryTextColor(getContext()));
        toolbar.setNavigationIcon(backNavigationDrawable);
        toolbar.setNavigationOnClickListener(view -> {
            // The listener returns true to handle Up itself. Returning false falls back to the
            // Activity's back press.
            if (!simpleToolbarListener.onUpPressed()) {
                getActivity().onBackPressed();
            }
        });
    }

    protected void notifyShort(int stringResId) {
        Toast.makeText(getContext(), stringResId, Toast.LENGTH_SHORT).show();
    }

    protected void notifyShort(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void notifyLong(int stringResId) {
        Toast.makeText(getContext(), stringResId, Toast.LENGTH_LONG).show();
    }

    public interface SimpleToolbarListener {
        boolean onUpPressed();
    }

    /**
     * Walks the tree depth-first. Each non-group view gets the font through ViewUtilsKt;
     * ViewGroups are only descended into, never styled themselves. A null view ends the walk.
     */
    private static void setTypefaces(Context context, View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof ViewGroup) {
                    setTypefaces(context, child);
                } else {
                    setTypefacesForTextViews(context, child);
                }
            }
        } else {
            setTypefacesForTextViews(context, view);
        }
    }

    private static void setTypefacesForTextViews(Context context, View v) {
        ViewUtilsKt.setTypefacesForTextViews(context, v, fontFamily);
    }

    @SuppressWarnings("SameParameterValue")
    public static void styleAndShowDialog(Context context, final AlertDialog.Builder alertDialogBuilder, String title) {
        // With a null title the builder keeps whatever title it already had. Otherwise the custom
        // TextView is set and shown in place of the plain title text.
        if (title != null) {
            TextView titleTextView = getDialogTitleTextView(context, title);
            alertDialogBuilder.setCustomTitle(titleTextView);
            alertDialogBuilder.setTitle(title);
        }
        final AlertDialog dialog = alertDialogBuilder.create();
        // The dialog must be shown before its message and button views exist for findViewById, so
        // fonts are applied after show.
        dialog.show();
        if (!TextUtils.isEmpty(fontFamily)) {
            setDialogTypefaces(context, dialog);
        }
    }

    private static TextView getDialogTitleTextView(Context context, String title) {
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        int padding = (int) context.getResources().getDimension(R.dimen.dialog_padding_material);
        // Padded on left, top and right; the bottom is 0 so the title sits close to the content.
        titleTextView.setPadding(padding, padding, padding, 0);
        //noinspection deprecation
        titleTextView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        if (!TextUtils.isEmpty(fontFamily)) {
            // createFromAsset throws if the bold font file for the family is missing from assets.
            titleTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s-Bold.ttf", fontFamily)));
        } else {
            titleTextView.setTypeface(null, Typeface.BOLD);
        }
        return titleTextView;
    }

    private static void setDialogTypefaces(Context context, final AlertDialog dialog) {
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.message));
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.button1));
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.button2));
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.button3));
        if (dialog.getListView() != null) {
            final Context dialogContext = context;
            // List rows exist only after layout, so the fonts wait for the first global layout.
            // The listener then removes itself, so the fonts are applied once.
            dialog.getListView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dialog.getListView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setTypefaces(dialogContext, dialog.getListView());
                }
            });
        }
    }
}
