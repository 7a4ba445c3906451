/*
 * One-shot action sent through the view-action channel when RestartAppEvent arrives.
 */
package com.valberex.arch.fragment

object RestartApplicationAction: FirmwareUpdateAction()
