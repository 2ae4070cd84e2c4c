package consentdeps

/** What the consent screen's view model is built with; the view model keeps its own state. */
interface ConsentDependency
