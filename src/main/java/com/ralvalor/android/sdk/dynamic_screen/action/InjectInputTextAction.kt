/*
 * Replaces [INPUT_TEXT_ID:<id>] tokens in a TextView with the values the InputInternalManager
 * holds for each input key. applyInputTexts keeps the view's first text as a template and rebuilds
 * from it on every call, so repeated calls reflect changed input values instead of working on text
 * that was already replaced.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputInternalManager

class InjectInputTextAction(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * Holds the template captured from the first view passed to applyInputTexts. Later calls reuse
     * it even when they are given a different view.
     */
    private var defaultText: String? = null

    override fun toString(): String {
        return "InjectInputTextAction(defaultText=$defaultText)"
    }

    fun applyInputTexts(textView: TextView, inputInternalManager: InputInternalManager) {
        if (defaultText == null) {
            defaultText = textView.text.toString()
        }
        var inputTextViewText = defaultText!!
        for (inputTextId in inputInternalManager.inputTextKeys) {
            // For the key "name", the token is "[INPUT_TEXT_ID:name]". A key whose value is null
            // keeps its token visible in the output.
            val inputTextIdPlaceholder = INPUT_TEXT_ID_PATTERN.replace("%s", inputTextId)
            if (inputTextViewText.contains(inputTextIdPlaceholder)) {
                val inputTextValue = inputInternalManager.getInputTextValue(inputTextId)
                if (inputTextValue != null) {
                    inputTextViewText = inputTextViewText.replace(inputTextIdPlaceholder, inputTextValue)
                }
            }
        }
        textView.text = inputTextViewText
    }

    companion object {

        private const val INPUT_TEXT_ID_PATTERN = "[INPUT_TEXT_ID:%s]"
    }
}
