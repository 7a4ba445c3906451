/*
 * Links a Facebook account to the signed-in user. onFacebookSignInClicked checks connectivity,
 * shows progress and starts a FacebookSignIn flow held in facebookSignIn. While that field is
 * non-null, onActivityResult passes activity results on to the flow. On success the token is
 * stored on the current User, and the user is sent back with a PUT to its self URL, with the
 * response replacing the model data. Every failure path ends in onFacebookLoginFailed.
 */
package com.valberex.architecture.component.user.fragment;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.user.FacebookSignIn;
import com.valberex.architecture.component.user.SocialMediaSignInListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.model.UserModel;

import java.util.Objects;

public class FacebookConnectFragment
  extends BaseControllerFragment<Object, FacebookConnectViewPresenter>
  implements FacebookConnectViewListener {

	/**
	 * Non-null only while a sign-in flow is running; each listener callback clears it, so later
	 * activity results are no longer forwarded.
	 */
	private FacebookSignIn facebookSignIn;

	UserModel userModel;

	VolleyHandler volleyHandler;

	HeaderHelper headerHelper;

	NetworkStateModel networkStateModel;

	public FacebookConnectFragment() {
	}

	@Override
	protected void bindModels() {

	}

	@Override
	public void onFacebookSignInClicked() {

		if (!networkStateModel.getData()) {
			getPresenter().notifyNoInternetConnection();
			return;
		}

		getPresenter().showProgress();

		facebookSignIn = new FacebookSignIn(this, new SocialMediaSignInListener() {
			@Override
			public void onSuccess(final String token) {
				facebookSignIn = null;
				onFacebookLoginSuccess(token);
			}

			@Override
			public void onError() {
				facebookSignIn = null;
				getPresenter().onFacebookLoginFailed();
			}

			@Override
			public void onCancel() {
				facebookSignIn = null;
				getPresenter().onFacebookLoginFailed();
			}
		});

		facebookSignIn.start();
	}

	private void onFacebookLoginSuccess(final String token) {
		User user = userModel.getData();
		user.setFacebookToken(token);
		volleyHandler.getRequestQueue().add(new PutRequest<>(
		  userModel.getSelfUrl(),
		  user,
		  User.class,
		  headerHelper.getHeaders(),
		  (User response) -> userModel.setData(response),
		  (pojo, error) -> {
			  // The error callback's first argument is cast to VolleyError; requireNonNull throws
			  // if it is null, so the status check is never reached in that case.
			  VolleyError volleyError = (VolleyError) Objects.requireNonNull(pojo);
			  // 409: this Facebook account is already linked to another user
			  if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 409) {
				  getPresenter().notifyFacebookUserAlreadyConnected();
			  }
			  // Runs for every error, so a 409 shows both the already-connected notice and the
			  // generic failure.
			  getPresenter().onFacebookLoginFailed();
		  }));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (facebookSignIn != null) {
			facebookSignIn.onActivityResult(requestCode, resultCode, data);
		}
	}
}
