package com.valberex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson set-up shared by the API client and the SDK's stored JSON columns.
 */
public class JSON {
  private Gson gson;

  public JSON() {
    gson = new GsonBuilder().create();
  }

  public Gson getGson() {
    return gson;
  }
}
