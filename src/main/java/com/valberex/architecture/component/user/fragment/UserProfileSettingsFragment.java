/*
 * Controls the profile settings screen. The view reports user actions through
 * UserProfileViewListener, and this class answers through the presenter and by adding requests to
 * the shared Volley queue. Edits to name, gender and birthday are held locally in the changed
 * fields and sent together in one PUT when the fragment stops. Image changes, account deletion and
 * Strava linking are sent at once. Five ObservableListener binders bound to userModel redraw the
 * name, image, gender, birthday and Strava state on model changes, and the gender and birthday
 * binders show pending local edits ahead of the model's values.
 */
package com.valberex.architecture.component.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.imagecapture.ImageCapturer;
import com.valberex.architecture.component.shared.imagecapture.imageCapturerListener;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.view.settings.UserProfileSettingsView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public class UserProfileSettingsFragment
		extends BaseControllerFragment<Object, UserProfileViewPresenter>
		implements UserProfileViewListener {

	/**
	 * Request code that onActivityResult matches to recognise the gallery chooser result.
	 */
	private static final int SELECT_PICTURE = 225;

	UserModel userModel;

    VolleyHandler volleyHandler;

	HeaderHelper headerHelper;

	UserVehicleModel userVehicleModel;

	NetworkStateModel networkStateModel;

	UserApiContextModel userApiContextModel;

	private ImageCapturer imageCapturer;
	/**
	 * changedDateOfBirth and changedGender are null when the choice equals the model value; all
	 * three pending fields are cleared after a successful profile PUT.
	 */
	private String changedName;
	private Long changedDateOfBirth;
	private User.Gender changedGender;

	/**
	 * True while an image upload is in flight; userImageBinder ignores model changes during that
	 * time, so the picked bitmap stays on screen until the upload finishes.
	 */
	private boolean updatingUserImage;

	void afterViews() {
		((UserProfileSettingsView) Objects.requireNonNull(getView())).setListener(this);
	}

	@Override
	protected void bindModels() {
		// Passes userModel with the five field binders to the base class's bind.
		bind(userModel, userNameBinder, userImageBinder, userGenderBinder, userDateOfBirthBinder, stravaLinkedBinder);
	}

	@Override
	public void onDeleteClicked() {

		if (!networkStateModel.getData()) {
			getPresenter().notifyNetworkNotAvailable();
			return;
		}

		getPresenter().showDeleteConfirmation();
	}

	@Override
	public void onDeleteConfirmed() {
		getPresenter().showDeletingUserProgress();
		// On success the model is cleared rather than reloaded; on failure the error notice is
		// shown before the progress is hidden.
		volleyHandler.getRequestQueue().add(new DeleteRequest(
		  userModel.getSelfUrl(),
		  headerHelper.getHeaders(),
		  aVoid -> {
			getPresenter().hideDeletingUserProgress();
			userModel.clear();
		},
		  (aVoid, error) -> {
			getPresenter().notifyDeletingAccountFailed();
			getPresenter().hideDeletingUserProgress();
		}));
	}

	@Override
	public void onNameChanged(final String name) {
		changedName = name;
	}

	@Override
	public void onChangeImageClicked() {

		if (!networkStateModel.getData()) {
			getPresenter().notifyNetworkNotAvailable();
			return;
		}

		getPresenter().showImageChooserDialog();
	}

	@Override
	public void onOpenGalleryClicked() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select image"), SELECT_PICTURE);
	}

	@Override
	public void onOpenCameraClicked() {
		// The capturer is kept in a field so onActivityResult can forward the camera result to it;
		// both callbacks set it to null when done.
		imageCapturer = new ImageCapturer(new imageCapturerListener() {
			@Override
			public void onImageCaptured(final Bitmap bitmap) {
				imageCapturer = null;
				getPresenter().showPickedImage(bitmap);
				updateUserImage(bitmap);
			}

			@Override
			public void onImageCaptureFailed() {
				imageCapturer = null;
			}
		}, this);
	}

	@Override
	public void onGenderClicked() {

		if (!networkStateModel.getData()) {
			getPresenter().notifyNetworkNotAvailable();
			return;
		}

		getPresenter().showGenderDialog(userModel.getData().getGender());
	}

	@Override
	public void onDateOfBirthClicked() {

		if (!networkStateModel.getData()) {
			getPresenter().notifyNetworkNotAvailable();
			return;
		}

		getPresenter().showDateOfBirthDialog(userModel.getData().getBirthday());
	}

	@Override
	public void onDateOfBirthChosen(final long timestamp) {
		// Choosing the stored birthday again discards any pending change; in either case the
		// binder redraws and shows the pending value if one remains.
		if (timestamp == userModel.getData().getBirthday()) {
			changedDateOfBirth = null;
			userDateOfBirthBinder.onDataChanged();
			return;
		}

		changedDateOfBirth = timestamp;
		userDateOfBirthBinder.onDataChanged();
	}

	@Override
	public void onGenderChosen(final User.Gender gender) {
		// Reselecting the model's gender clears the pending edit, as with the birthday; equals is
		// called on the chosen value, so it must be non-null.
		if (gender.equals(userModel.getData().getGender())) {
			changedGender = null;
			userGenderBinder.onDataChanged();
			return;
		}

		changedGender = gender;
		userGenderBinder.onDataChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick is decoded here; the camera result is forwarded to
		// imageCapturer whatever the resultCode or requestCode.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				getBitmapFromUri(selectedImageUri);
			}
		}
		if (imageCapturer != null) {
			imageCapturer.onActivityResult(requestCode, resultCode, data);
		}
	}

	void getBitmapFromUri(final Uri selectedImageUri) {
		try {
			// Picasso's get() loads synchronously, resizing to 500x500 and center-cropping, so the
			// upload sends a fixed-size image; an IOException is only logged and nothing is
			// uploaded.
			Bitmap bm = Picasso.get().load(selectedImageUri).resize(500, 500).centerCrop().get();
			getPresenter().showPickedImage(bm);
			updateUserImage(bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the bitmap to the image URL; the returned User gets the vehicle from
	 * userVehicleModel before it replaces the model data, so the vehicle is kept after the update.
	 */
	private void updateUserImage(final Bitmap bitmap) {
		updatingUserImage = true;
		volleyHandler.getRequestQueue().add(new PostRequest<>(
		  userModel.getUpdateImageUrl(),
		  "image/jpeg",
		  bitmapToBytes(bitmap),
		  User.class,
		  headerHelper.getHeaders(),
		  (User pojo) -> {
			  updatingUserImage = false;
			  pojo.setVehicle(userVehicleModel.getData());
			  userModel.setData(pojo);
		  },
		  (pojo, error) -> {
			updatingUserImage = false;
			if (getPresenter() != null) {
				getPresenter().notifyRequestFailed(error);
			}
		}));
	}

	private byte[] bitmapToBytes(Bitmap b) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Compresses at quality 100 into an in-memory stream; PNG is lossless and ignores the
		// quality value.
		b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending edits are flushed only when the model has data, because the PUT targets its self
		// URL and reads its vehicle.
		if (userModel.isDataAvailable()) {
			updateUserPropertiesIfNeeded();
		}
	}

	private void updateUserPropertiesIfNeeded() {

		JsonObject object = new JsonObject();

		// A name is sent only if it is longer than two characters and differs from the stored one;
		// for example, "Al" is dropped and "Ala" is sent.
		if (changedName != null && changedName.length() > 2 && userModel.isDataAvailable()
		  && !Objects.equals(userModel.getData().getName(), changedName)) {
			object.addProperty("name", changedName);
		}

		if (changedDateOfBirth != null) {
			object.addProperty("birthday", changedDateOfBirth);
		}

		if (changedGender != null) {
			object.addProperty("gender", changedGender.name());
		}

		// With nothing pending, no request is made.
		if (object.entrySet().size() == 0) {
			return;
		}

		// The current vehicle is added next to the changed fields in every PUT sent from here.
		object.add("vehicle", new Gson().toJsonTree(userModel.getData().getVehicle()));

		volleyHandler.getRequestQueue().add(new PutRequest<User>(
		  userModel.getSelfUrl(),
		  object,
		  User.class,
		  headerHelper.getHeaders(),
		  (User pojo) -> {
			// Pending fields are cleared only on success; on failure they remain and are sent
			// again at the next onStop.
			userModel.setData(pojo);
			changedName = null;
			changedDateOfBirth = null;
			changedGender = null;
		},
		  (pojo, error) -> {
		}));
	}

	@Override
	public void onLinkStrava(final String code) {
		// Requires a connect_strava link on the user; the POST sends the user id with the given
		// code, and the returned user replaces the model data.
		String url = userModel.getData().getLink("connect_strava");
		if (url != null) {
			JsonObject object = new JsonObject();
			object.addProperty("userId", userModel.getUserId());
			object.addProperty("stravaCode", code);
			volleyHandler.getRequestQueue().add(new PostRequest<User>(
			  url,
			  object,
			  User.class,
			  headerHelper.getHeaders(),
			  (User pojo) -> userModel.setData(pojo),
			  (pojo, error) -> {
				  Utils.loge("Error connection strava to account : " + pojo + " : " + (error != null ? error.getMessage() : "null request error"));
			  }));
		}
		else {
			Utils.loge("onLinkStrava: can not find unlink url in user object");
		}
	}

	@Override
	public void onUnlinkStrava() {
		String url = userModel.getData().getLink("unlink_strava");
		if (url != null) {

			volleyHandler.getRequestQueue().add(new DeleteRequest(
			  url,
			  headerHelper.getHeaders(),
			  aVoid -> {

				  // after unlinking, push the current user back to the server
				  User user = userModel.getData();
				  // After the DELETE succeeds, the current user is sent with a PUT to its self URL
				  // and the response replaces the model data, so the two requests run one after
				  // the other.
				  volleyHandler.getRequestQueue().add(new PutRequest<>(
				    userModel.getSelfUrl(),
				    user,
				    User.class,
				    headerHelper.getHeaders(),
				    (User response) -> userModel.setData(response),
				    (pojo, error) -> {
						Utils.loge("onLinkStrava/update user: " + pojo + error.getMessage());
				    }));
			  },
			  (pojo, error) -> {
				  Utils.loge("onLinkStrava: " + pojo + error.getMessage());
			  }));
		}
		else {
			Utils.loge("onUnlinkStrava: can not find unlink url in user object");
		}
	}

	private final ObservableListener stravaLinkedBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if (userModel.isDataAvailable()) {
				getPresenter().setStravaLinked(userModel.getData().stravaLinkStatus());
			}
			else {
				Utils.loge("Can no set strava user mode, no data");
			}
		}
	};

	private final ObservableListener userNameBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			// Passes null when the model has no data.
			getPresenter().setUserName(userModel.isDataAvailable() ? userModel.getData().getName() : null);
		}
	};

	private final ObservableListener userImageBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {

			if (updatingUserImage) {
				return;
			}

			// An empty or missing image link shows the add-image button instead.
			if (!userModel.isDataAvailable() || TextUtils.isEmpty(userModel.getImageLink())) {
				getPresenter().showAddImageButton();
			} else  {
				getPresenter().setUserImage(userModel.getImageLink());
			}
		}
	};

	private final ObservableListener userDateOfBirthBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			// A pending birthday takes precedence over the model; with neither, 0 is shown.
			if (changedDateOfBirth != null) {
				getPresenter().showDateOfBirth(changedDateOfBirth);
			}
			else if (userModel.isDataAvailable()) {
				getPresenter().showDateOfBirth(userModel.getData().getBirthday());
			}
			else {
				getPresenter().showDateOfBirth(0);
			}
		}
	};

	private final ObservableListener userGenderBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			// Shows the pending gender first, then the model's, else null.
			if (changedGender != null) {
				getPresenter().showGender(changedGender);
			}
			else if (userModel.isDataAvailable()) {
				getPresenter().showGender(userModel.getData().getGender());
			}
			else {
				getPresenter().showGender(null);
			}
		}
	};

}
