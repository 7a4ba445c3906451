/*
 * Displays and edits the user's profile settings: name, avatar, the Strava account link and
 * account deletion, plus dialogs for birth date and gender. User actions go to a
 * UserProfileViewListener supplied through setListener. The presenter side calls back through the
 * UserProfileViewPresenter methods to update views or show dialogs and progress. View fields and
 * the two injected inputs are filled in by UserProfileSettingsView_, which then calls afterViews
 * and wires click and text events to the package-private handlers here. For the Strava switch, a
 * click starts linking or unlinking and disables the switch; setStravaLinked later restores its
 * checked and enabled state.
 */
package com.valberex.architecture.view.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;
import com.valberex.architecture.StravaHelper;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.user.fragment.UserProfileViewListener;
import com.valberex.architecture.component.user.fragment.UserProfileViewPresenter;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.view.BaseView;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UserProfileSettingsView
        extends BaseView
        implements UserProfileViewPresenter {
    //Inputs
    NetworkStateModel networkStateModel;
    /**
     * UserProfileSettingsView_ assigns this and networkStateModel during construction, before
     * afterInject and before any view event can arrive.
     */
    LayoutInflater layoutInflater;
    //Views
    EditText etUserName;
    NetworkImageView civAvatar;
    ViewFlipper vfUserImage;
    ImageView ivPickedImage;
    View link_account_panel;
    SwitchCompat strava_link_switch;
    //Dialogs
    private AlertDialog imagePickerDialog;
    //Other
    private static final int DAYS_IN_HUNDRED_YEARS = 365 * 100;
    /**
     * Tag that pairs showDeletingUserProgress with hideDeletingUserProgress, so the hide call
     * closes the same progress dialog.
     */
    private static final String PROGRESS_DIALOG_TAG_DELETING_ACCOUNT = "com.valberex.architecture.view.settings.PROGRESS_DIALOG_TAG_DELETING_ACCOUNT";
    /**
     * Must be set before the text watcher first fires. Otherwise the handlers here dereference
     * null, and that includes setUserName, whose setText also triggers onNameChanged.
     */
    private UserProfileViewListener listener;
    /**
     * One helper per view. linkStrava hands its redirect listener to MainActivity while an
     * authorization is pending.
     */
    private final StravaHelper stravaHelper = new StravaHelper();

    public UserProfileSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        civAvatar.setDefaultImageResId(R.drawable.user_placeholder);
        // The Strava panel is shown only when the strava_enabled boolean resource is true;
        // otherwise it is GONE and takes no space.
        link_account_panel.setVisibility(getResources().getBoolean(R.bool.strava_enabled) ? VISIBLE : GONE);

        etUserName.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus) {
                Utils.hideKeyboard(getContext(), etUserName);
            }
        });
    }

    /**
     * Called on every text change, including programmatic ones from setUserName, so the listener
     * receives each intermediate value.
     */
    void etUserNameTextChanged(TextView etUserNameView) {
        listener.onNameChanged(etUserNameView.getText().toString());
    }

    void vfUserImageClicked() {
        listener.onChangeImageClicked();
    }

    void bDelete() {
        listener.onDeleteClicked();
    }

    void bUserNameClicked() {
        etUserName.requestFocus();
        etUserName.setSelection(etUserName.getText().length());
        Utils.openSoftKeyboard(getContext(), etUserName);
    }

    /**
     * Runs on click, after the switch has already toggled, so isChecked is the state the user
     * asked for. Offline, the toggle is undone: turning it on gives isChecked true, the toast is
     * shown, and setChecked(false) restores it. Online, the switch stays disabled until
     * setStravaLinked re-enables it.
     */
    void strava_link_switch(SwitchCompat strava_link_switch) {
        Utils.logEvent("strava_parameter_clicked", strava_link_switch.isChecked() ? "on" : "off");
        if (networkStateModel.getData()) {
            if (strava_link_switch.isChecked()) {
                linkStrava();
            } else {
                unlinkStrava();
            }
            strava_link_switch.setEnabled(false);
        } else {
            notifyNetworkNotAvailable();
            strava_link_switch.setChecked(!strava_link_switch.isChecked());
        }
    }

    @Override
    public void showDeleteConfirmation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.btn_delete, (dialog1, which) -> listener.onDeleteConfirmed())
                .setNegativeButton(R.string.btn_cancel, (dialog1, which) -> {})
                .setMessage(R.string.text_delete_account_disclaimer);
        styleAndShowDialog(getContext(), dialog, getResources().getString(R.string.btn_delete_account));
    }

    @Override
    public void showDeletingUserProgress() {
        showProgressDialog(R.string.text_deleting_account, PROGRESS_DIALOG_TAG_DELETING_ACCOUNT);
    }

    @Override
    public void hideDeletingUserProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_DELETING_ACCOUNT);
    }

    @Override
    public void notifyDeletingAccountFailed() {
        notifyLong(R.string.err_request_failed);
    }

    @Override
    public void setUserName(String name) {
        etUserName.setText(name);
    }

    @Override
    public void showDateOfBirth(long birthDate) {
        //Not used
    }

    @Override
    public void setUserImage(String imageUrl) {
        // The flipper children are used by index: 0 is the network avatar, 1 is the add-image
        // button and 2 is the picked bitmap. Their order in the layout must match these indices.
        vfUserImage.setDisplayedChild(0);
        civAvatar.setImageUrl(imageUrl, getImageLoader(getContext()));
    }

    @Override
    public void showGender(User.Gender gender) {
        //Not used
    }

    @Override
    public void showAddImageButton() {
        vfUserImage.setDisplayedChild(1);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError) {
        showRequestErrorToast(requestError, "User profile settings");
    }

    @Override
    public void showImageChooserDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // The callbacks dismiss imagePickerDialog, which is assigned below before the dialog is
        // shown, so the field is already set whenever a button can be clicked.
        dialogBuilder.setView(ImagePickerDialogView_.build(getContext(), new ImagePickerDialogView.ImagePickerDialogListener() {
            @Override
            public void onOpenCameraClicked() {
                listener.onOpenCameraClicked();
                imagePickerDialog.dismiss();
            }

            @Override
            public void onOpenGalleryClicked() {
                listener.onOpenGalleryClicked();
                imagePickerDialog.dismiss();
            }

            @Override
            public void onDefaultClicked() {
                //Not used
            }
        }));
        imagePickerDialog = dialogBuilder.create();
        imagePickerDialog.show();
    }

    @Override
    public void showPickedImage(final Bitmap bitmap) {
        vfUserImage.setDisplayedChild(2);
        ivPickedImage.setImageBitmap(bitmap);
    }

    @Override
    public void showDateOfBirthDialog(long timestamp) {
        final DatePicker datePicker = (DatePicker) layoutInflater.inflate(R.layout.widget_spinner_date_picker, null);
        datePicker.setMaxDate(new Date().getTime()); //Max date is today
        // 365 × 100 = 36500 days ignores leap days, so the earliest selectable date is about 24
        // days later than exactly 100 calendar years ago.
        datePicker.setMinDate(new Date().getTime() - TimeUnit.DAYS.toMillis(DAYS_IN_HUNDRED_YEARS)); //Min date is 100 years ago
        // A timestamp of 0 counts as no stored date. The picker then starts at July 15 of the year
        // 25 before the current one.
        if (timestamp == 0) {
            datePicker.init(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.JULY, 15, null);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setView(datePicker);
        dialog.setPositiveButton(R.string.btn_set, (dialog1, which) -> {
            // The calendar starts at the current moment and only year, month and day are replaced,
            // so the reported timestamp keeps the current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onDateOfBirthChosen(calendar.getTime().getTime());
        });
        styleAndShowDialog(getContext(), dialog, getResources().getString(R.string.title_set_birthday));
    }

    @Override
    public void showGenderDialog(User.Gender gender) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // Index 0 is male and 1 is female. Any other gender, including null, gives -1, so no item
        // is preselected.
        dialogBuilder.setSingleChoiceItems(
                new String[] {
                        getResources().getString(R.string.text_male),
                        getResources().getString(R.string.text_female)
                },
                gender == User.Gender.male ? 0 : gender == User.Gender.female ? 1 :-1,
                (dialog, selectedIndex) -> {
                    // Indices outside 0 and 1 notify nothing, but the dialog is still dismissed.
                    switch (selectedIndex) {
                        case 0:
                            listener.onGenderChosen(User.Gender.male);
                            break;
                        case 1:
                            listener.onGenderChosen(User.Gender.female);
                            break;
                    }
                    dialog.dismiss();
                });
        styleAndShowDialog(getContext(), dialogBuilder, getResources().getString(R.string.title_select_gender));
    }

    @Override
    public void notifyNetworkNotAvailable() {
        notifyShort(R.string.err_no_internet_connection);
    }

    @Override
    public void setStravaLinked(User.ThirdPartyAccountLinkStatus linkStatus) {
        // UNLINK_DISABLED shows the link as on and locks the switch. CAN_UNLINK gives checked and
        // enabled, and every other status gives unchecked and enabled.
        if (linkStatus == User.ThirdPartyAccountLinkStatus.UNLINK_DISABLED) {
            strava_link_switch.setChecked(true);
            strava_link_switch.setEnabled(false);
        } else {
            strava_link_switch.setChecked(linkStatus == User.ThirdPartyAccountLinkStatus.CAN_UNLINK);
            strava_link_switch.setEnabled(true);
        }
    }

    /**
     * Casts the host activity to MainActivity, so this view must live in that activity. The
     * redirect listener stays set only until a code arrives or authorization is canceled; either
     * callback clears it.
     */
    private void linkStrava() {
        ((MainActivity) getActivity()).stravaLinkListener = stravaHelper.getRedirectListener();
        stravaHelper.stravaAuth(getContext(),
                getContext().getString(R.string.strava_link_redirect_url),
                getContext().getString(R.string.strava_client_id),
                new StravaHelper.StravaHelperListener() {
            @Override
            public void onCodeReceived(final String code) {
                ((MainActivity) getActivity()).stravaLinkListener = null;
                linkStrava(code);
            }

            @Override
            public void onCanceled() {
                ((MainActivity) getActivity()).stravaLinkListener = null;
            }
        });
    }

    private void linkStrava(String code) {
        listener.onLinkStrava(code);
    }

    private void unlinkStrava() {
        listener.onUnlinkStrava();
    }

    /**
     * Validates after each edit. The error is cleared when the field is unfocused or holds at
     * least 2 characters, so a focused field with 1 character shows err_name_too_short, while the
     * same text after focus moves away shows nothing.
     */
    void etUserName() {
        if (!etUserName.hasFocus() || (etUserName.getText() != null && etUserName.getText().length() >= 2)) {
            etUserName.setError(null);
        } else {
            etUserName.setError(getResources().getString(R.string.err_name_too_short));
        }
    }

    public void setListener(UserProfileViewListener listener) {
        this.listener = listener;
    }


}
