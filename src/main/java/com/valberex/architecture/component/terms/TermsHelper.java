/*
 * Asks a server whether a user still has terms and conditions to agree to and, if so, shows a
 * dialog that cannot be dismissed and posts the user's answer back. showTermsIfRequired first
 * reads the base URL into termsUrl, which both link builders need, then sends a GET. A reply
 * carrying a version leads to the dialog; a null reply, a missing version or a request error all
 * end in didNotShowTerms. Accept or reject each sends one POST, through the same request queue and
 * headers, to the link for that version.
 */
package com.valberex.architecture.component.terms;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class TermsHelper {

    /**
     * Base URL from resources, set at the start of each showTermsIfRequired call; both link
     * builders read it, so they only work after that call.
     */
    private String termsUrl;

    public interface ShowedTermsListener {
        void showedTerms();

        void didNotShowTerms();
    }

    public void showTermsIfRequired(Context context, VolleyHandler volleyHandler, HeaderHelper headerHelper, String userId, String apiKey, ShowedTermsListener showedTermsListener) {
        termsUrl = context.getString(R.string.terms_url);
        getTermsStatus(volleyHandler, headerHelper, userId, apiKey, new TermsStatusCallback() {
            @Override
            public void termsRequireAgreement(TnCStatus response) {
                Utils.logEvent("terms_and_conditions_opened", null);

                // The listener is told before the dialog appears and never learns whether the user
                // accepted or rejected.
                showedTermsListener.showedTerms();

                showTermsDialog(context, response.url, new TermsCallback() {
                    @Override
                    public void agreed() {
                        Utils.logEvent("terms_and_conditions_agreed", null);
                        // The version from the status reply becomes a path segment of the agree
                        // link, so the answer is recorded against that exact terms version.
                        userAcknowledgedTerms(volleyHandler, headerHelper, userId, apiKey, true, response.version);
                    }

                    @Override
                    public void reject() {
                        Utils.logEvent("terms_and_conditions_disagreed", null);
                        userAcknowledgedTerms(volleyHandler, headerHelper, userId, apiKey, false, response.version);
                    }
                });
            }

            @Override
            public void termsDoNotRequireAgreement() {
                showedTermsListener.didNotShowTerms();
                Utils.logd("Terms do not require a response");
            }
        });
    }

    private void getTermsStatus(VolleyHandler volleyHandler, HeaderHelper headerHelper, String userId, String apiKey, TermsStatusCallback callback) {
        String link = getTermsStatusLink(userId, apiKey);
        GetRequest<TnCStatus> termsStatusGetRequest = new GetRequest<>(link, new TypeToken<TnCStatus>() {
        }, headerHelper.getHeaders(), termsStatus -> {
            // A null body or a body without a version both count as nothing to agree to; a url
            // alone does not open the dialog.
            if (termsStatus != null && termsStatus.version != null) {
                callback.termsRequireAgreement(termsStatus);
            } else {
                callback.termsDoNotRequireAgreement();
            }
        }, (error, message) -> {
            // A failed status request is logged and treated as no agreement needed, so the caller
            // still receives didNotShowTerms and is not left waiting.
            Utils.loge("showTermsIfRequired: " + message);
            callback.termsDoNotRequireAgreement();
        });

        volleyHandler.getRequestQueue().add(termsStatusGetRequest);
    }

    private String getTermsStatusLink(String userId, String apiKey) {
        // With termsUrl T, userId 42 and apiKey K this yields
        // T/user/42/terms-and-conditions/latest-not-agreed?apiKey=K.
        return termsUrl + "/user/" + userId + "/terms-and-conditions/latest-not-agreed?apiKey=" + apiKey;
    }

    interface TermsStatusCallback {
        void termsRequireAgreement(TnCStatus response);

        void termsDoNotRequireAgreement();
    }

    private void userAcknowledgedTerms(VolleyHandler volleyHandler, HeaderHelper headerHelper, String userId, String apiKey, boolean agree, String termsVersion) {
        JsonObject request = new JsonObject();
        // The body is {"value": true} on accept and {"value": false} on reject.
        request.addProperty("value", agree);
        // The reply is only logged; neither success nor failure changes the screen or this object.
        PostRequest<TnCResponse> getRequest = new PostRequest<>(getTermsAgreeDisagreeLink(userId, termsVersion, apiKey), request, TnCResponse.class, headerHelper.getHeaders(), termsStatus -> {
            Utils.logd("userAcknowledgedTerms: " + termsStatus);
        }, (error, message) -> Utils.loge("userAcknowledgedTerms: " + message));

        volleyHandler.getRequestQueue().add(getRequest);
    }

    private String getTermsAgreeDisagreeLink(String userId, String version, String apiKey) {
        return termsUrl + "/user/" + userId + "/terms-and-conditions/" + version + "/agree?apiKey=" + apiKey;
    }

    private void showTermsDialog(Context context, String termsURL, TermsCallback callback) {
        View rootView = new TextView(context);
        ((TextView) rootView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int padding = Math.round(Utils.dpToPx(context, 16));
        rootView.setPadding(padding, padding, padding, padding);
        SpannableString s = new SpannableString(context.getText(R.string.terms_message) + " " + termsURL);
        // Marks web URLs in the text as links; taps reach them only because LinkMovementMethod is
        // set on the view below.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        ((TextView) rootView).setText(s);
        rootView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        ((TextView) rootView).setMovementMethod(LinkMovementMethod.getInstance());

        // Not cancelable, so back or an outside tap cannot close it; the user must press accept or
        // reject, and either one sends a response.
        new AlertDialog.Builder(context)
                .setTitle(R.string.terms_title)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton(R.string.terms_accept, (dialog, which) -> callback.agreed())
                .setNegativeButton(R.string.terms_reject, (dialog, which) -> callback.reject())
                .show();
    }

    interface TermsCallback {
        void agreed();

        void reject();
    }

    /**
     * Status reply: version opens the dialog and goes into the agree link; url is appended to the
     * dialog message.
     */
    static class TnCStatus {
        String url, version;
    }

    /**
     * Reply to the agree call; none of its fields are read here, and the object is only logged.
     */
    static class TnCResponse {
        long id;
        boolean termsAgreed;
        String termsAndConditions;
        long timeStamp;
        long userId;
    }

}
