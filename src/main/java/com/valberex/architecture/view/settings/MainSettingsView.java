/*
 * Main settings screen. afterViews sets the version text and the back toolbar, and reveals the
 * privacy-policy and devices buttons only when they are configured. Button handlers forward to the
 * SettingsViewListener, which calls back through the SettingsViewPresenter methods. Those methods
 * show the current language and units, open selection dialogs, show the terms or privacy dialogs,
 * start the device screen and show or hide a sign-out progress dialog. Choices made in the dialogs
 * go back to the listener as the selected ISO code or unit string.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.valberex.arch.presentation.devices.DeviceActivity;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.settings.fragment.SettingsViewListener;
import com.valberex.architecture.component.settings.fragment.SettingsViewPresenter;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.view.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainSettingsView extends BaseView implements SettingsViewPresenter {

    /**
     * Shared by showProgressDialog and hideProgressDialog so the sign-out progress can be found
     * and hidden again; both calls must use this same value.
     */
    private static final String PROGRESS_DIALOG_TAG_SIGNING_OUT = "com.valberex.architecture.view.settings.MainSettingsView.PROGRESS_DIALOG_TAG_SIGNING_OUT";
    private final SettingsViewListener listener;

    TextView tvVersion;
    Toolbar toolbar;
    TextView tvTempUnits;
    TextView tvSpeedUnits;
    TextView tvLanguage;
    Button bPrivacyPolicy;
    Button bDevices;

    public MainSettingsView(Context context, SettingsViewListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Dereferences the view fields, so they must already be assigned. The two buttons are only
     * ever made visible here, never hidden, so their layout visibility applies when the URL is
     * empty or devices are disabled.
     */
    @Override
    protected void afterViews() {
        super.afterViews();

        tvVersion.setText(getVersionString());

        setupSimpleToolbar(toolbar, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null), () -> false);

        final String privacyPolicyUrl = getContext().getString(R.string.privacy_policy_url);
        if (privacyPolicyUrl != null && !privacyPolicyUrl.isEmpty()) {
            bPrivacyPolicy.setVisibility(View.VISIBLE);
        }

        if (getContext().getResources().getBoolean(R.bool.devices_enabled)) {
            bDevices.setVisibility(View.VISIBLE);
        }
    }

    private String getVersionString() {
        // Produces text of the form "Version: <name> (<build>)" from the two Utils helpers.
        return String.format("Version: %s (%s)", Utils.getAppVersionNameString(getContext()), Utils.getAppBuildNumberString(getContext()));
    }

    @Override
    public void showPreferredLanguage(String preferredLanguageIsoCode) {
        // Names the language in its own tongue, so code "de" shows as "Deutsch" whatever the
        // device language is, then passes it through Utils.getCapitalizedString.
        tvLanguage.setText(Utils.getCapitalizedString(new Locale(preferredLanguageIsoCode).getDisplayLanguage(new Locale(preferredLanguageIsoCode))));
    }

    @Override
    public void showPreferredUnits(UnitSet preferredUnit) {
        // Any speed unit other than SPEED_MPH shows the units_kmh label, and any temperature unit
        // other than TEMP_FAHRENHEIT shows units_c.
        tvSpeedUnits.setText(preferredUnit.speedUnit == UnitSet.SPEED_MPH ? R.string.units_mph : R.string.units_kmh);
        tvTempUnits.setText(preferredUnit.tempUnit == UnitSet.TEMP_FAHRENHEIT ? R.string.units_f : R.string.units_c);
    }

    @Override
    public void displayAvailableLanguages(String currentIsoCode, final String[] isoCodes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Unlike the unit dialogs, re-picking the already checked language still reports it to the
        // listener.
        builder.setSingleChoiceItems(languageIsoCodeToDisplayName(isoCodes), getCurrentIsoIndex(currentIsoCode, isoCodes), (dialogInterface, i) -> {
            listener.onLanguageSelected(isoCodes[i]);
            dialogInterface.dismiss();
        });

        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), (dialogInterface, i) -> {
        });

        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_language));
    }

    private int getCurrentIsoIndex(String currentIsoCode, String[] isoCodes) {
        // Returns -1 when currentIsoCode is not among isoCodes, which leaves no row checked.
        return Arrays.asList(isoCodes).indexOf(currentIsoCode);
    }

    /**
     * Keeps the order of isoCodes, so row i of the dialog matches isoCodes[i] in the click
     * handler.
     */
    private String[] languageIsoCodeToDisplayName(String[] isoCodes) {
        List<String> displayNames = new ArrayList<>();

        for (String isoCode : isoCodes) {
            displayNames.add(Utils.getCapitalizedString(getLanguageDisplayName(isoCode)));
        }

        return displayNames.toArray(new String[displayNames.size()]);
    }

    private String getLanguageDisplayName(String isoCode) {
        return new Locale(isoCode).getDisplayLanguage(new Locale(isoCode));
    }

    @Override
    public void displayAvailableSpeedUnits(UnitSet preferredUnit, final String[] unitTypes) {
        // Preselects by comparing the dialog strings with the localized label of the current unit,
        // so unitTypes must hold exactly those resource strings, otherwise indexOf gives -1.
        // Example: current SPEED_MPH with unitTypes {kmh label, mph label} preselects row 1.
        int indexOfCurrentSelectedUnit = Arrays.asList(unitTypes).indexOf(getContext().getString(preferredUnit.speedUnit == UnitSet.SPEED_MPH ? R.string.units_mph : R.string.units_kmh));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(unitTypes, indexOfCurrentSelectedUnit, (dialogInterface, i) -> {
            dialogInterface.dismiss();

            // Re-tapping the checked row closes the dialog without a callback; any other row
            // reports unitTypes[i].
            if (indexOfCurrentSelectedUnit == i) {
                return;
            }

            listener.onSpeedUnitsSelected(unitTypes[i]);
        });

        builder.setNegativeButton(getContext().getString(R.string.btn_cancel), (dialogInterface, i) -> {
        });


        styleAndShowDialog(getContext(), builder, getContext().getString(R.string.title_choose_unit));
    }

    @Override
    public void displayAvailableTempUnits(UnitSet preferredUnit, final String[] unitTypes) {
        // Same label matching as the speed dialog, against units_f and units_c.
        int indexOfCurrentSelectedUnit = Arrays.asList(unitTypes).indexOf(getContext().getString(preferredUnit.tempUnit == UnitSet.TEMP_FAHRENHEIT ? R.string.units_f : R.string.units_c));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(unitTypes, indexOfCurrentSelectedUnit, (dialogInterface, i) -> {
            dialogInterface.dismiss();

            if (indexOfCurrentSelectedUnit == i) {
                return;
            }

            listener.onTempUnitsSelected(unitTypes[i]);
        });

        builder.setNegativeButton(getContext().getString(R.string.btn_cancel), (dialogInterface, i) -> {
        });


        styleAndShowDialog(getContext(), builder, getContext().getString(R.string.title_choose_unit));
    }

    @Override
    public void showTermsAndConditionsDialog() {
        // The message view shows the terms URL as a tappable link, and the positive button opens
        // the same URL through Utils.openUrl.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setPositiveButton(R.string.btn_open_link, (dialogInterface, i) -> Utils.openUrl(getContext(), getResources().getString(R.string.terms_and_conditions_url)))
            .setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> {
            })
            .setView(getTermsAndConditionsDialogMessageView());

        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.btn_terms_and_conditions));
    }

    @Override
    public void showDevicesClicked() {
        Intent intent = new Intent(getContext(), DeviceActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void showPrivacyPolicyDialog() {
        // Unlike the terms dialog, this one has no message view, only the title and the two
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
            .setPositiveButton(R.string.btn_open_link, (dialogInterface, i) -> Utils.openUrl(getContext(), getResources().getString(R.string.privacy_policy_url)))
            .setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> {
            });

        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.btn_privacy_policy));
    }

    @Override
    public void showSignOutProgress() {
        showProgressDialog(R.string.text_signing_out, PROGRESS_DIALOG_TAG_SIGNING_OUT);
    }

    @Override
    public void hideSignOutProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_SIGNING_OUT);
    }

    private TextView getTermsAndConditionsDialogMessageView() {
        TextView textView = new TextView(getContext());
        // Inserts the terms URL into the text_terms_and_conditions format string; Linkify then
        // turns web URLs into link spans, and LinkMovementMethod makes those spans respond to
        // taps.
        final SpannableString message = new SpannableString(getResources().getString(R.string.text_terms_and_conditions, getResources().getString(R.string.terms_and_conditions_url)));
        Linkify.addLinks(message, Linkify.WEB_URLS);
        textView.setText(message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // getDimension returns pixels as a float, and the cast truncates it; bottom padding is
        // left at 0.
        int paddingPx = (int) getResources().getDimension(R.dimen.dialog_padding);
        textView.setPadding(paddingPx, paddingPx, paddingPx, 0);
        return textView;
    }

    void bNavigationSettingsClicked() {
        listener.onNavigationSettingsClicked();
    }

    void bProfileClicked() {
        listener.onProfileClicked();
    }

    void bTermsAndConditionsClicked() {
        listener.onTermsAndConditionsClicked();
    }

    void bDevicesClicked() {
        listener.onDevicesClicked();
    }

    void bPrivacyPolicy() {
        listener.onPrivacyPolicyClicked();
    }

    /**
     * Logs the event before notifying the listener, so it is recorded before any sign-out work the
     * listener starts.
     */
    void bSignOutClicked() {
        Utils.logEvent("log_out_production", null);

        listener.onSignOutClicked();
    }

    void bLanguageClicked() {
        listener.onLanguageClicked();
    }

    void bTempUnitsClicked() {
        listener.onTempUnitsClicked();
    }

    void bSpeedUnitsClicked() {
        listener.onSpeedUnitsClicked();
    }

}
