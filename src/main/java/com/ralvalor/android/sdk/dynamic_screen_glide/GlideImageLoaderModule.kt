/*
 * Supplies the dynamic-screen ImageLoader as a GlideImageLoader built from the shared BaseConfig.
 */
package com.ralvalor.android.sdk.dynamic_screen_glide

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.sdk.basekit.BaseConfig
import fensaro.GlideImageLoader

internal class GlideImageLoaderModule(private val baseConfig: BaseConfig) {

    fun createGlideImageLoader(): ImageLoader = GlideImageLoader(baseConfig)
}
