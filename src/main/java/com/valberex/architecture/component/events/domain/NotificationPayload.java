/*
 * Serializable holder of a notification type string, with null-safe checks for its two known
 * values; a missing or unknown type makes both checks return false.
 */
package com.valberex.architecture.component.events.domain;

import java.io.Serializable;

class NotificationPayload implements Serializable {

  private static final String NOTIFICATION_TYPE_OEM_MESSAGE = "oem_message";
  private static final String NOTIFICATION_TYPE_USER_FAVORITED = "user_favourited";
  private String type;

  public boolean isTypeOemMessage() {
    return type != null && type.equals(NOTIFICATION_TYPE_OEM_MESSAGE);
  }

  public boolean isTypeUserFavorited() {
    return type != null && type.equals(NOTIFICATION_TYPE_USER_FAVORITED);
  }
}
