/*
 * Receives the raw Volley error together with the RequestError parsed from it, which may be null.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.VolleyError;

public interface ValberexErrorListener {
  void onErrorResponse(VolleyError error, RequestError requestError);
}
