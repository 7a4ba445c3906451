/*
 * Declares an empty class in the package.
 */
package com.valberex.arch

class Utils
