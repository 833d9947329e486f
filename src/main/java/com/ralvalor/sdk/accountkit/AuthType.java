/*
 * Three plain enum values with no fields; their names and order are all they carry.
 */
package com.ralvalor.sdk.accountkit;

/**
 * How the current user is known to the back-end; stored through AuthTypeMapper.
 */
public enum AuthType {
  None,
  Anonymous,
  Registered
}
