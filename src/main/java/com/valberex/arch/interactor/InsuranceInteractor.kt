/*
 * Declares an interactor type with no members that does not extend BaseInteractor.
 */
package com.valberex.arch.interactor

interface InsuranceInteractor
