package app.symptom2

/**
 * What the timeline's view model offers the timeline rows and the reassign sheet that are handed
 * it; TimelineViewModel implements it.
 */
interface SymptomSettings
