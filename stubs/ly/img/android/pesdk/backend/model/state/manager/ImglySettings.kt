/*
 * Stand-in for the photo-editor SDK core's ImglySettings: a settings model whose values are delegates
 * (Value/ValueImp) that fire their events when set, answer their default while the licence lacks the model's
 * feature, save and revert by their RevertStrategy, and travel through a Parcel.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

abstract class ImglySettings @JvmOverloads constructor(parcel: Parcel? = null) : Settings(), Parcelable {

    /** A value object that saves and restores its own content (RevertStrategy.REVERTIBLE_INTERFACE). */
    interface Revertible {
        fun createSavedState(): Any?

        fun revertState(savedState: Any?)
    }

    private val values = ArrayList<ValueImp<*>>()
    private var initState: SaveState? = null

    /** The values read from a parcel, in declaration order; each delegate takes its own when it is made. */
    private val parceled: List<Any?>? = parcel?.let { source ->
        List(source.readInt()) { if (source.readInt() == 1) source.readValue(javaClass.classLoader) else NOT_STORED }
    }

    /**
     * One value: its default, its class, how it reverts, whether a revert touches it at all, the events a
     * change fires and the licence feature it needs. Callers pass null for the last four; their role is
     * not visible from the callers.
     */
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    open inner class ValueImp<T>(
        internal val defaultValue: T,
        type: Class<*>?,
        internal val revertStrategy: RevertStrategy,
        internal val revertible: Boolean,
        private val events: Array<String> = emptyArray(),
        private val feature: Feature? = null,
        reserved1: Any? = null,
        reserved2: Any? = null,
        reserved3: Any? = null,
        reserved4: Any? = null,
    ) : ReadWriteProperty<Any?, T> {
        internal var isStored = true
        internal var value: T = parceled?.getOrNull(values.size)?.takeIf { it !== NOT_STORED } as T? ?: defaultValue

        init {
            values.add(this)
        }

        /** isStored: whether the value goes into a parcel; isMutable: the value object changes in place. */
        constructor(
            defaultValue: T,
            events: String? = null,
            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            isStored: Boolean = true,
            isMutable: Boolean = false,
        ) : this(defaultValue, null, revertStrategy, true, if (events == null) emptyArray() else arrayOf(events)) {
            this.isStored = isStored
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            if (isAllowedWithLicensed && isAllowedWithLicensed(feature)) value else defaultValue

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
            events.forEach { dispatchEvent(it) }
        }

        internal fun save(): Any? =
            if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) (value as Revertible).createSavedState() else value

        internal fun restore(saved: Any?) {
            if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) (value as Revertible).revertState(saved) else value = saved as T
        }
    }

    /** The short forms of ValueImp. */
    inner class Value<T> : ValueImp<T> {
        constructor(
            default: T,
            clazz: Class<*>? = null,
            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            revertible: Boolean = true,
            events: Array<String> = emptyArray(),
        ) : super(default, clazz, revertStrategy, revertible, events)

        constructor(default: T, revertStrategy: RevertStrategy, revertible: Boolean = true, event: String? = null) :
            super(default, null, revertStrategy, revertible, if (event == null) emptyArray() else arrayOf(event))
    }

    /** Whether the licence allows this model at all; a model that needs a feature answers it. */
    protected open val isAllowedWithLicensed: Boolean
        get() = true

    /** Whether the licence allows a value that needs this feature. */
    protected open fun isAllowedWithLicensed(feature: Feature?): Boolean = feature == null || hasFeature(feature)

    /** The revertible values as they are now (CLONE_REVERT values are immutable assets here, so kept as they are). */
    fun createSavedState(): SaveState = SaveState().also { state ->
        values.filter { it.revertible && it.revertStrategy != RevertStrategy.NONE }.forEach { state.values[it] = it.save() }
    }

    protected fun saveInitState() {
        initState = createSavedState()
    }

    /** Back to the state saved by saveInitState, if one was. */
    protected open fun revertState() {
        initState?.let { revertState(it) }
    }

    open fun revertState(saveState: Settings.SaveState) {
        saveState.values.forEach { (value, saved) -> (value as ValueImp<*>).restore(saved) }
        dispatchEvent(javaClass.simpleName + ".STATE_REVERTED")
    }

    open fun hasNonDefaults(): Boolean = values.any { it.value != it.defaultValue }

    open fun hasChanges(): Boolean =
        initState?.values?.any { (value, saved) -> (value as ValueImp<*>).save() != saved } ?: hasNonDefaults()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(values.size)
        values.forEach {
            dest.writeInt(if (it.isStored) 1 else 0)
            if (it.isStored) dest.writeValue(it.value)
        }
    }

    private companion object {
        val NOT_STORED = Any()
    }
}
