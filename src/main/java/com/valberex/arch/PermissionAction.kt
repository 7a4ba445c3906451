/*
 * Lists four permission-handling outcomes, from no action to a settings change.
 */
package com.valberex.arch

enum class PermissionAction {
    NO_ACTION_REQUIRED,
    REQUEST_PERMISSION,
    NEEDS_USER_SETTING_CHANGE,
    NEEDS_EXPLAIN_BEFORE_REQUEST
}
