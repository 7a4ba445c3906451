/*
 * Declares an empty sealed base class with no subclasses defined here.
 */
package com.valberex.arch.fragment.forgotpassword.reset

sealed class ForgotPasswordResetEvent {}
