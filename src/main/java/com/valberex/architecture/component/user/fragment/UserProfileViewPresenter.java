/*
 * Display operations the profile settings controller drives on its view: progress and confirmation
 * for account deletion, network and request error notices, image, gender and birthday dialogs, and
 * setters that render the current name, image, gender, birthday and Strava link status.
 */
package com.valberex.architecture.component.user.fragment;

import android.graphics.Bitmap;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.user.repository.domain.User;

public interface UserProfileViewPresenter {

	void showDeleteConfirmation();
	void showDeletingUserProgress();
	void hideDeletingUserProgress();
	void notifyDeletingAccountFailed();
	void notifyNetworkNotAvailable();
	void showAddImageButton();
	void showImageChooserDialog();
	void showPickedImage(final Bitmap bitmap);
	void notifyRequestFailed(final RequestError error);
	void showGenderDialog(final User.Gender gender);
	void showDateOfBirthDialog(final long dateOfBirth);
	void showDateOfBirth(final long dateOfBirth);
	void showGender(final User.Gender gender);
	void setStravaLinked(User.ThirdPartyAccountLinkStatus linkStatus);
	void setUserImage(final String imageUrl);
	void setUserName(final String userName);

}
