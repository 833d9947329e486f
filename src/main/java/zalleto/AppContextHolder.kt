package zalleto

/**
 * The container's companion under the name the factories read it by: the application context and
 * the base config manager.
 */
typealias AppContextHolder = PublishingContainer.Companion
