/*
 * View helpers. A progress dialog and a recursive view walk swap TextView fonts for asset files of
 * a named family. Other helpers show request-error and connectivity toasts, show or hide the soft
 * keyboard, handle EditText submit, and send HTML link clicks in a TextView to a callback. The
 * font helpers work as a pair: setTypefaces descends through ViewGroups, and
 * setTypefacesForTextViews restyles each leaf that is a TextView.
 */
package com.valberex.arch.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.valberex.architecture.component.network.network.RequestError
import com.valberex.blix.R

fun showProgressDialog(context: Context, @StringRes textResId: Int): ProgressDialog {
    // The dialog is already showing when it is returned. The caller owns it and must dismiss it.
    val res = ProgressDialog.show(context, null, context.getString(textResId))
    val textView = res.findViewById<View>(android.R.id.message)
    // Only the message view is restyled, using the family named by the font_family string.
    setTypefacesForTextViews(context, textView, context.getString(R.string.font_family))
    return res
}

fun setTypefaces(context: Context, v: View?, fontFamily: String) {
    if (v != null) {
        if (v is ViewGroup) {
            //Iterate recursively until all the views are finished
            val viewGroup = v
            for (i in 0 until viewGroup.childCount) {
                setTypefaces(context, viewGroup.getChildAt(i), fontFamily)
            }
        } else {
            setTypefacesForTextViews(context, v, fontFamily)
        }
    }
}

fun setTypefacesForTextViews(context: Context, v: View?, fontFamily: String) {
    if (v is TextView) {
        val textView = v
        // The asset follows the current style: null or NORMAL loads fonts/<family>-Regular.ttf,
        // BOLD loads -Bold.ttf and ITALIC loads -Italic.ttf. BOLD_ITALIC matches neither inner
        // branch, so that view keeps its typeface.
        if (textView.typeface != null && textView.typeface.style != Typeface.NORMAL) {
            if (textView.typeface.style == Typeface.BOLD) {
                textView.typeface = Typeface.createFromAsset(context.assets, String.format("fonts/%s-Bold.ttf", fontFamily))
            } else if (textView.typeface.style == Typeface.ITALIC) {
                textView.typeface = Typeface.createFromAsset(context.assets, String.format("fonts/%s-Italic.ttf", fontFamily))
            }
        } else {
            textView.typeface = Typeface.createFromAsset(context.assets, String.format("fonts/%s-Regular.ttf", fontFamily))
        }
    }
}

const val additionalInfoLoginFailed = "login_failed"

fun showRequestErrorToast(context: Context, error: RequestError?, additionalInfo: String?) {
    if (error == null) {
        if (additionalInfo != null) {
            // With no error, additionalInfo is appended after a '>' to the unknown-error text, for
            // example the err_unknown text followed by ">login_failed".
            Toast.makeText(context, context.getText(R.string.err_unknown).toString() + ">$additionalInfo", Toast.LENGTH_LONG)
                    .show()
        } else {
            Toast.makeText(context, R.string.err_unknown, Toast.LENGTH_LONG).show()
        }
    } else if (error.statusCode == 411) {
        Toast.makeText(context, R.string.err_no_internet_connection, Toast.LENGTH_LONG).show()
    } else {
        // Other errors show the message and the code, for example "Timeout [500]".
        Toast.makeText(context, String.format("%s [%s]", error.message, error.statusCode), Toast.LENGTH_LONG).show()
    }
}

fun Activity.showApiErrorToast(error: RequestError) {
    showRequestErrorToast(this, error, additionalInfoLoginFailed)
}

fun Activity.showNoInternetToast() {
    Toast.makeText(this, R.string.err_no_internet_connection, Toast.LENGTH_SHORT).show()
}

fun Activity.showUnknownErrorToast() {
    Toast.makeText(this, R.string.err_unknown, Toast.LENGTH_SHORT).show()
}

fun EditText.onSubmit(func: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) func()
        // Returning true for every action consumes all editor actions, and func runs only on Done.
        true
    }
}

fun EditText.showSoftInputIfFocused() {
    if (hasFocus()) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        setSelection(text.length)
    }
}

fun View.hideSoftInput() {
    (context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
}

fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {

    val spannableText = SpannableStringBuilder.valueOf(text)

    // extract all links within this text
    val urlSpans = spannableText.getSpans(0, spannableText.length, URLSpan::class.java)

    for (span in urlSpans) {
        // Each URLSpan is replaced by a ClickableSpan over the same range that passes its URL to
        // onClicked. Removing the original stops the default link handling, so with a null
        // callback the links do nothing.
        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClicked?.invoke(span.url)
            }
        }, spannableText.getSpanStart(span), spannableText.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableText.removeSpan(span)
    }

    text = spannableText
    // LinkMovementMethod is what delivers taps to the ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
}
