/*
 * Shows one message fetched from messageDetailUrl. onActivityCreated logs the opening, clears
 * MessageDetailsModel and sends a caching GET. The cached copy and the network copy are both
 * stored in the model. detailsBinder then shows progress while the model has no data, and the
 * message details once it does. When the view reports the message displayed, a POST goes to the
 * message's "read" link if it has one. A hyperlink click opens the message's URL.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Message;
import com.valberex.architecture.component.events.model.MessageDetailsModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import java.util.Objects;

public class MessageDetailFragment extends BaseControllerFragment<Object, MessageDetailViewPresenter> implements MessageDetailViewListener {

  MessageDetailsModel messageDetailsModel;

  VolleyHandler volleyHandler;

  HeaderHelper headerHelper;

  /**
   * Request URL for the message loaded in onActivityCreated.
   */
  String messageDetailUrl;

  private final ObservableListener detailsBinder = new ObservableListener() {

    @Override
    public void onDataChanged() {
      // The progress indicator shows whenever the model has no data, as after clear().
      if(!messageDetailsModel.isDataAvailable()) {
        getPresenter().showProgress();
      } else {
        getPresenter().showMessageDetails(messageDetailsModel.getData());
      }
    }
  };

  @Override
  protected void bindModels() {
    bind(messageDetailsModel, detailsBinder);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Goes through Utils.logEventOnce with no extra parameters.
    Utils.logEventOnce("manufacturer_news_opened", null);

    // Clearing first keeps a previously loaded message from showing while the new one loads.
    messageDetailsModel.clear();
    volleyHandler.getRequestQueue().add(new CachingGetRequest<>(messageDetailUrl, Message.class, headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Message>() {
      @Override
      public void onCacheAvailable(Message cachedItem) {
        messageDetailsModel.setData(cachedItem);
      }

      @Override
      public void onResponse(Message response) {
        messageDetailsModel.setData(response);
      }
    }, (volleyError, requestError) -> {
      // Failures are reported only when a presenter exists; the error details are not passed on.
      if (getPresenter() != null) {
        getPresenter().notifyRequestFailed();
      }
    }));
  }

  @Override
  public void onMessageDisplayed() {
    // Posts only when the loaded message carries a "read" link. Arguments other than the URL and
    // headers are null.
    if(messageDetailsModel.getData().getLink("read") != null) {
      volleyHandler.getRequestQueue().add(new PostRequest<>(messageDetailsModel.getData().getLink("read"), null, null, headerHelper.getHeaders(), null, null));
    }
  }

  @Override
  public void onHyperlinkClicked() {
    // requireNonNull throws if the fragment has no context at the time of the click.
    Utils.openUrl(Objects.requireNonNull(getContext()), messageDetailsModel.getData().getHyperlink().getUrl());
  }
}
