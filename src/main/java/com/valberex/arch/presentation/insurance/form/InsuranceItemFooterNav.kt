/*
 * Form item of type FOOTER_NAV holding page, pageCount and optional back and forward functions.
 */
package com.valberex.arch.presentation.insurance.form

class InsuranceItemFooterNav(val page: Int, val pageCount: Int, val backFunction: (() -> Unit)?, internal val fwdFunction: (() -> Unit)?) : InsuranceFormItem(InsuranceItemType.FOOTER_NAV)
