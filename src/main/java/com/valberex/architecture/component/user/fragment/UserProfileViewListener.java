/*
 * Actions the profile settings view reports to its controller: clicks that open dialogs, the
 * values chosen in them, the edited name and Strava link requests.
 */
package com.valberex.architecture.component.user.fragment;

import com.valberex.architecture.component.user.repository.domain.User;

public interface UserProfileViewListener {
	void onDeleteClicked();
	void onDeleteConfirmed();
	void onNameChanged(final String name);
	void onChangeImageClicked();
	void onOpenGalleryClicked();
	void onOpenCameraClicked();
	void onGenderClicked();
	void onDateOfBirthClicked();
	void onDateOfBirthChosen(final long timestamp);
	void onGenderChosen(final User.Gender gender);
	void onLinkStrava(final String code);
	void onUnlinkStrava();
}
