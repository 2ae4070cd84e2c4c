package app.error;

/** Kind of failure carried by an AppException; each family of errors is an enum of its own. */
public interface ErrorType {
}
