/*
 * A plain AndroidX FileProvider subclass that the app can declare as its own provider.
 */
package com.valberex.arch.component

import androidx.core.content.FileProvider

class AppFileProviderComponent : FileProvider()
