/*
 * An empty singleton used as the state type; GlobalViewModel's state flow never emits it.
 */
package com.valberex.arch.activity.global

object GlobalState
