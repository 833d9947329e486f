/*
 * Builds an identifier by prefixing the permission id, e.g. "camera" gives "permission_camera".
 */
package com.ralvalor.android.sdk.dynamic_screen.main

data class PermissionRequirement(
    private val permissionId: String
) : Requirement() {
    override fun toCommonIdentifier(): String {
        return "permission_$permissionId"
    }
}
