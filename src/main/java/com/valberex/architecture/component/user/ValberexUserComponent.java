/*
 * Keeps the user session alive and handles vehicle pairing. Model bindings clear the vehicle and
 * log out of Facebook when the user is gone, and start a login once both the API context and a
 * user are present. A global BaseRequest interceptor catches 401 responses, stops the shared
 * queue, logs in again on a separate queue with the stored credentials and the notification key,
 * then replays the failed request and restarts the queue. Login failures answered with 400 or 404
 * go to the optional ReauthenticationFailedHandler.
 */
package com.valberex.architecture.component.user;

import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.BaseRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.notification.model.NotificationKeyModel;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.Session;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonObject;

import io.reactivex.Completable;

public class ValberexUserComponent extends BaseComponent {

    /**
     * No user data means a sign-out; a Facebook token still in place is dropped so it is not
     * reused by the next login.
     */
    private final ObservableListener facebookLogoutBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!userModel.isDataAvailable() && AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }
    };

    private final ObservableListener userVehicleBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!userModel.isDataAvailable()) {
                userVehicleModel.clear();
            }
        }
    };

  /**
   * Runs on every change of the API context, but only logs in when both the context and a user
   * exist; it also waits for the notification key task before building the request.
   */
  private final ObservableListener initialAuthenticationBinder = new ObservableListener() {
    @Override
    public void onDataChanged() {

      if (userApiContextModel.isDataAvailable() && userModel.isDataAvailable()) {

        notificationKeyModel.getData().addOnSuccessListener(new OnSuccessListener<String>() {
          @Override
          public void onSuccess(String s) {
            Utils.logd(" initialAuthenticationBinder");

            final JsonObject body = new JsonObject();
            // Sends every credential source at once; unset ones are added as null, and the
            // Facebook token is null when there is no Facebook session.
            body.addProperty("facebookToken", getFacebookToken());
            body.addProperty("username", persistentStorage.username().getOr(null));
            body.addProperty("password", persistentStorage.password().getOr(null));
            body.addProperty("stravaCode", persistentStorage.stravaCode().getOr(null));
            body.addProperty("notificationKey", s);
            // On success the new session replaces the one in sessionModel, which the header helper
            // presumably reads for later requests.
            volleyHandler.getRequestQueue().add(new PostRequest<>(
              userApiContextModel.getData().getLink("login"),
              body,
              Session.class,
              headerHelper.getHeaders(),
              session -> sessionModel.setData(session),
                            (volleyError, requestError) -> {
                                // Only 400 and 404 count as rejected credentials; errors without a
                                // response, such as timeouts, are ignored here.
                                if (volleyError.networkResponse != null &&
                                    (volleyError.networkResponse.statusCode == 400 || volleyError.networkResponse.statusCode == 404)) {
                                    Utils.logd(" initialAuthenticationBinder auth failed");
                                    handleReAuthenticationFailed();
                                }
                            }
            ));
          }
        });
      }
    }
  };

  HeaderHelper headerHelper;
  VolleyHandler volleyHandler;
  UserModel userModel;
  SessionModel sessionModel;
  UserVehicleModel userVehicleModel;
  UserApiContextModel userApiContextModel;
  NotificationKeyModel notificationKeyModel;
  UserPersistentStorage_ persistentStorage;

  private ReauthenticationFailedHandler reauthenticationFailedHandler;

  @Override
  protected void afterInject() {
    super.afterInject();
    // Turns off Volley's debug logging for the whole process.
    VolleyLog.DEBUG = false;

    // Returns true only for a 401 while the API context is available, which is the case that logs
    // in again and replays the request; every other error returns false.
    BaseRequest.addInterceptor((volleyError, request, errorListener) -> {

      if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401 && userApiContextModel.isDataAvailable()) {

        notificationKeyModel.getData().addOnSuccessListener(new OnSuccessListener<String>() {
          @Override
          public void onSuccess(String s) {

          // Holds back the other pending requests so they do not run with the expired session.
          volleyHandler.getRequestQueue().stop();

              final JsonObject body = new JsonObject();
              body.addProperty("facebookToken", getFacebookToken());
              body.addProperty("stravaCode", persistentStorage.stravaCode().getOr(null));
              body.addProperty("username", persistentStorage.username().getOr(null));
              body.addProperty("password", persistentStorage.password().getOr(null));
              body.addProperty("notificationKey", s);
              // A separate queue is needed because the shared one was just stopped; each callback
              // stops it again once the login ends.
              RequestQueue requestQueue = Volley.newRequestQueue(context
              );
              requestQueue.add(new PostRequest<>(
                                  userApiContextModel.getData().getLink("login"),
                                  body,
                                  Session.class,
                                  headerHelper.getHeaders(),
                                  session -> {
                                      requestQueue.stop();
                                      sessionModel.setData(session);
                                      try {
                                          // Sends the failed request again on the shared queue; an
                                          // IllegalStateException there is logged and the rest
                                          // still runs.
                                          volleyHandler.getRequestQueue().add(request);
                                      } catch (IllegalStateException e) {
                                          Utils.loge("ValberexUserComponent " + "volleyHandler.getRequestQueue().add()" + request + "," + e);

                                          e.printStackTrace();
                                      }
                                      // The predicate always returns false, so nothing is
                                      // cancelled; it only visits each queued request to write the
                                      // new session id into both session headers, which requires
                                      // the header maps to be mutable.
                                      volleyHandler.getRequestQueue().cancelAll(request1 -> {

                                          try {
                                              request1.getHeaders().put("X-Session-Id", sessionModel.getData().getSessionId());
                                              request1.getHeaders().put("X-CM-Session-Id", sessionModel.getData().getSessionId());
                                          } catch (AuthFailureError authFailureError) {
                                              authFailureError.printStackTrace();
                                          }
                                          return false;
                                      });
                                      volleyHandler.getRequestQueue().start();
                                  },
                                  (volleyError2, requestError) -> {
                                      requestQueue.stop();
                                      errorListener.onErrorResponse(volleyError, null);
                                      volleyHandler.getRequestQueue().cancelAll(request12 -> true);
                                      volleyHandler.getRequestQueue().start();

                                      if (volleyError2 != null && volleyError2.networkResponse!=null&&(volleyError2.networkResponse.statusCode==400 || volleyError2.networkResponse.statusCode==404)) {
                                          handleReAuthenticationFailed();
                                      }
                                  }
                          ));

          }
        });
          // Returned at once, before the asynchronous login has finished.
          return true;
      }
      return false;
    });
  }

    private void handleReAuthenticationFailed() {
        if (reauthenticationFailedHandler != null) {
            reauthenticationFailedHandler.handleReAuthenticationFailed();
        }
    }

  /**
   * User changes drive the vehicle and Facebook binders; API context changes drive the initial
   * login.
   */
  @Override
  protected void bindModels() {
    bind(
      userModel,
      userVehicleBinder,
      facebookLogoutBinder
    );
    bind(
      userApiContextModel,
      initialAuthenticationBinder
    );
  }


  private String getFacebookToken() {
    AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
    if (currentAccessToken != null) {
      return currentAccessToken.getToken();
    }
    return null;
  }

  /**
   * The request is built inside Completable.create, so nothing is sent until subscription and each
   * new subscription sends another PUT. The vehicle is set on the cached user before sending, and
   * on success the server's user replaces it in userModel.
   */
  public Completable doPairVehicleRequest(String chipId) {

    User user = userModel.getData();
    user.setVehicle(new UserVehicle(chipId));

    return Completable.create(
      emitter -> volleyHandler.getRequestQueue().add(new PutRequest<>(
        userModel.getSelfUrl(),
        user,
        User.class,
        headerHelper.getHeaders(),
        user1 -> {
          User userCopy = userModel.getData();

          // Creates the stored vehicle on the first pairing; later pairings only change the chip
          // ID of the existing one.
          if (!userVehicleModel.isDataAvailable()) {
              userVehicleModel.setData(new UserVehicle(chipId));
          } else {
              // NOTE: When the user pairs with a new vehicle, update the chip ID of the stored vehicle.
              userVehicleModel.getData().setChipId(chipId);
          }

          userCopy.setVehicle(userVehicleModel.getData());

          userModel.setData(user1);
          emitter.onComplete();
        },
        (volleyError, requestError) -> {

          // Pairing failed, module is already in use
          String errorMsg = errorString(requestError);
            Utils.loge("doPairVehicleRequest "+volleyError+" > "+errorMsg);
          // That exact server message gets a localized toast; any other error shows the raw Volley
          // error and message. The Completable fails in both cases.
          if(errorMsg.equals("Pairing failed, module is already in use")) {
              Toast.makeText(context, R.string.vehicle_already_paired, Toast.LENGTH_LONG).show();
          } else {
              Toast.makeText(context, volleyError + " : " + errorString(requestError), Toast.LENGTH_LONG).show();
          }
          emitter.onError(volleyError);
        }
      ))
    );
  }

  /**
   * Tries the message first, then the error code, then a fixed text. For example, a null message
   * with a non-null code returns the code's toString.
   */
  private String errorString(RequestError requestError) {
    if(requestError == null) {
      return "unknown error";
    }
    if(requestError.getMessage()==null) {
      if(requestError.getErrorCode()==null) {
        return "unknown error";
      }
      return requestError.getErrorCode().toString();
    }
    return requestError.getMessage();
  }

    /**
     * Without a handler, failed re-authentication is silently ignored.
     */
    public void setReauthenticationFailedHandler(ReauthenticationFailedHandler reauthenticationFailedHandler) {
        this.reauthenticationFailedHandler = reauthenticationFailedHandler;
    }
}
