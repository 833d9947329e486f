/*
 * Builds a FilterMatcher that answers user-attribute filter keys from DynamicScreenGraphInternal's
 * userQualifier. The four key names are read from string resources when the instance is created.
 * The checker maps each key to one boolean flag and returns false for any unknown key.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.R

class UserAttributeQualifier {
    private val context = DynamicScreenGraphInternal.context
    private val keyIsAccountRegistered = context.getString(R.string.ds_user_is_account_registered)
    private val keyIsAccountValidated = context.getString(R.string.ds_user_is_account_validated)
    private val keyIsPremium = context.getString(R.string.ds_user_is_premium)
    private val keyIsEligibleForIntroOffer =
        context.getString(R.string.ds_user_is_eligible_for_intro_offer)

    private fun createKeyChecker(): FilterEvaluator.FilterValueProvider {
        // userQualifier is captured when createQualifier runs, and its flags are read on each
        // check.
        val userQualifier = DynamicScreenGraphInternal.userQualifier
        return object : FilterEvaluator.FilterValueProvider {
            /**
             * Keys are compared by string equality. If two resources held the same text, the first
             * matching branch would win.
             */
            override fun check(key: String): Boolean = when (key) {
                keyIsAccountRegistered -> userQualifier.isAccountRegistered
                keyIsAccountValidated -> userQualifier.isAccountValidated
                keyIsPremium -> userQualifier.isPremium
                keyIsEligibleForIntroOffer -> userQualifier.isEligibleForIntroOffer
                else -> false
            }
        }
    }

    fun createQualifier(): FilterMatcher =
        FilterEvaluator(createKeyChecker())
}
