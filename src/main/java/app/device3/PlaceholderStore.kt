/*
 * An empty implementation of PlaceholderService that adds no members.
 */
package app.device3

class PlaceholderStore : PlaceholderService
