/*
 * Holds the error details passed to ValberexErrorListener. It is either built directly for a
 * failure with no response or filled by Gson from a JSON error body through the empty constructor,
 * where missing keys leave statusCode 0 and message and errorCode null.
 */
package com.valberex.architecture.component.network.network;

public class RequestError {
  public static final int STATUS_CODE_NETWORK_ERROR = 411;
  private int statusCode;
  private String message;
  private Integer errorCode;

  public RequestError(int statusCode, String message, Integer errorCode) {
    this.statusCode = statusCode;
    this.message = message;
    this.errorCode = errorCode;
  }

  public RequestError(){

  }

  public int getStatusCode() {
    return statusCode;
  }

  public Integer getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }
}
