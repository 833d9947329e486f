/*
 * Supplies DefaultLocaleCodeProvider instances, either for a given Context or for the shared graph
 * context.
 */
package rendaria

import android.content.Context

class ContextFactory {
    fun createDefault(): LocaleCodeProvider {
        return this.create(DynamicScreenGraphInternal.context)
    }

    fun create(context: Context): LocaleCodeProvider {
        return DefaultLocaleCodeProvider(context)
    }
}
