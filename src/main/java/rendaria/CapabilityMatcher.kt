/*
 * Tests two-way compatibility between two parties, each described by a set of requirements and a
 * set of capabilities.
 */
package rendaria

object CapabilityMatcher {

    data class RequirementsCapabilities(
        val requirements: Set<String>,
        val capabilities: Set<String>
    )

    fun matchesRequirements(operand1: RequirementsCapabilities, operand2: RequirementsCapabilities): Boolean {
        /**
         * True only when each side's capabilities contain all of the other side's requirements,
         * and an empty requirement set always passes.
         */
        return operand2.capabilities.containsAll(operand1.requirements) &&
                operand1.capabilities.containsAll(operand2.requirements) }
}
