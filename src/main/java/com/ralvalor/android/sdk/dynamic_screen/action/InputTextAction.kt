/*
 * Validates a text field's length as the user types and stores the accepted text in an
 * InputInternalManager under inputTextId. The init block rejects bad length settings at
 * construction. bindEditText then attaches a TextWatcher that, after each edit, either stores the
 * text and clears the field error, or stores null. A length of 0 means no limit on that side, and
 * each non-zero limit requires its own error message.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.InputInternalManager

class InputTextAction(
    targetResId: Int,
    @get:JvmName("getInputTextId") private val inputTextId: String,
    @get:JvmName("getInputTextMinLength") private val inputTextMinLength: Int,
    @get:JvmName("getInputTextMaxLength") private val inputTextMaxLength: Int,
    @get:JvmName("getInputTextMinError") private val inputTextMinError: String?,
    @get:JvmName("getInputTextMaxError") private val inputTextMaxError: String?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * Set the first time the text reaches the minimum length and never reset. As a result, a
     * too-short error appears only after the user has once typed enough, and before that, short
     * text is silently stored as null.
     */
    private var inputTextMinLengthReached: Boolean = false

    /**
     * Each check throws IllegalStateException, so invalid settings make the constructor fail.
     * Example: a minimum of 5 with a maximum of 3 fails, while a minimum of 5 with a maximum of 0
     * passes, provided a min error is given, because 0 means unbounded.
     */
    init {
        validateMinLength()
        validateMaxLength()
        validateMinError()
        validateMaxError()
    }

    override fun toString(): String {
        return "InputTextAction(inputTextId='$inputTextId', inputTextMinLength=$inputTextMinLength, " +
            "inputTextMaxLength=$inputTextMaxLength, inputTextMinError=$inputTextMinError, " +
            "inputTextMaxError=$inputTextMaxError, inputTextMinLengthReached=$inputTextMinLengthReached)"
    }

    private fun validateMaxError() {
        if (inputTextMaxLength > 0 && (inputTextMaxError == null || inputTextMaxError.isEmpty())) {
            throw IllegalStateException("InputTextMaxError must not be null or empty because InputTextMaxLength is set")
        }
    }

    private fun validateMaxLength() {
        if (inputTextMaxLength < 0) {
            throw IllegalStateException("InputTextMaxLength must not be negative")
        }
        if (inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength) {
            throw IllegalStateException("InputTextMaxLength must not be smaller than InputTextMinLength")
        }
    }

    private fun validateMinError() {
        if (inputTextMinLength > 0 && (inputTextMinError == null || inputTextMinError.isEmpty())) {
            throw java.lang.IllegalStateException("InputTextMinError must not be null or empty because InputTextMinLength is set")
        }
    }

    private fun validateMinLength() {
        if (inputTextMinLength < 0) {
            throw IllegalStateException("InputTextMinLength must not be negative")
        }
        if (inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength) {
            throw IllegalStateException("InputTextMinLength must not be greater than InputTextMaxLength")
        }
    }

    /**
     * Adds the watcher before setText, so the value restored from inputManager passes through the
     * same checks and is written back. A stored null sets empty text, which stores null again when
     * a minimum is set. Each call adds another listener, and all bindings of this action share one
     * inputTextMinLengthReached.
     */
    fun bindEditText(editText: EditText, inputManager: InputInternalManager) {
        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            // Example with a minimum of 3 and a maximum of 10: "ab" stores null and shows no
            // error; "abc" is stored and marks the minimum as reached. Deleting back to "ab" then
            // shows the min error and stores null, and 11 characters show the max error and store
            // null.
            override fun afterTextChanged(s: Editable) {
                val inputText = s.toString()
                var lengthOk = true
                if (inputTextMinLength != 0) {
                    if (inputText.length >= inputTextMinLength) {
                        inputTextMinLengthReached = true
                    }
                    if (inputText.length < inputTextMinLength) {
                        if (inputTextMinLengthReached) {
                            editText.error = inputTextMinError
                        }
                        lengthOk = false
                    }
                }
                if (inputTextMaxLength != 0 && inputText.length > inputTextMaxLength) {
                    editText.error = inputTextMaxError
                    lengthOk = false
                }
                // The error is cleared only on success, so a shown min or max error stays in place
                // until the length is valid again.
                if (lengthOk) {
                    editText.error = null
                    inputManager.setInputTextValue(inputTextId, inputText)
                } else {
                    inputManager.setInputTextValue(inputTextId, null)
                }
            }
        })
        editText.setText(inputManager.getInputTextValue(inputTextId))
    }
}
