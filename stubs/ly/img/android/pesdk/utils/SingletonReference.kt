/* Stand-in for the photo-editor SDK's SingletonReference: an instance made on first read, kept until forceDestroy. */
package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

class SingletonReference<T>(private val create: () -> T?) {
    private var instance: T? = null

    @Synchronized
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = instance ?: create().also { instance = it }

    @Synchronized
    fun forceDestroy() {
        instance = null
    }
}
