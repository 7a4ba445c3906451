/*
 * Sends a DELETE with no body and no result type, so a success delivers null to the listener.
 */
package com.valberex.architecture.component.network.network;

import com.android.volley.Response;

import java.util.Map;

public class DeleteRequest extends BaseRequest {
  public DeleteRequest(String url, Map headers, Response.Listener listener, ValberexErrorListener errorListener) {
    super(Method.DELETE, url, headers, listener, errorListener, null);
  }
}
