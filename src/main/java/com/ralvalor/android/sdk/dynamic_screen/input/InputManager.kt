package com.ralvalor.android.sdk.dynamic_screen.input

/**
 * Gives access to input data (texts and image paths) identified by ids.
 */
interface InputManager {

    /**
     * Listener for changes on inputs.
     */
    interface Listener {

        /**
         * Called when an input text has changed.
         * @param inputImageId the id of the text that has changed.
         */
        fun onTextChanged(inputImageId: String)

        /**
         * Called when an input image has changed.
         * @param inputImageId the id of the image that has changed.
         */
        fun onImageChanged(inputImageId: String)
    }

    /**
     * Get the value for the text input with the given id.
     * @param inputTextId The id of the input text.
     * @return the string value associated with the given input, or null.
     */
    fun getInputTextValue(inputTextId: String): String?

    /**
     * Get the file path of the input image with the given id.
     * @param inputImageId The id of the input image.
     * @return the image file path value associated with the given input, or null.
     */
    fun getInputImagePath(inputImageId: String): String?

    /**
     * Add a listener to be notified of changes in input data.
     * @param listener the listener to add.
     */
    fun addListener(listener: Listener)

    /**
     * Remove a listener if previously added using [addListener].
     * @param listener the listener to remove.
     */
    fun removeListener(listener: Listener)
}
