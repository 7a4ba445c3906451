/*
 * Shows the user model on a debug screen: getModel hands the injected userModel to the base class,
 * and modelToString turns its data into JSON with Gson, re-parses it with JSONObject to print it
 * with a three-space indent, and returns "error" if parsing fails.
 */
package com.valberex.architecture.component.user.debug;

import com.valberex.architecture.component.shared.debug.BaseDebugFragment;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModelDebugFragment extends BaseDebugFragment<UserModel> {

	UserModel userModel;

	@Override
	protected UserModel getModel() {
		return userModel;
	}

	@Override
	protected String modelToString(UserModel model) {
		try {
			JSONObject json = new JSONObject(new Gson().toJson(model.getData()));
			return json.toString(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "error";
	}
}
