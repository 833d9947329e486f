/*
 * States returned by Mwm.getInitializationStatus; banner calls require INITIALIZED.
 */
package com.ralvalor.sdk.publishing

enum class InitializationStatus {
    IDLE, INITIALIZING, INITIALIZED
}
