package app.device3

/** The platform service the object graph takes in the clock's place; it has no members. */
interface PlaceholderService
