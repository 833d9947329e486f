package com.ralvalor.sdk.accountkit;

/**
 * Empty class with no behaviour.
 */
class Placeholder {

  // region PUBLIC_METHODS
  public Placeholder() {
  }
  // endregion
}
