/*
 * Three load states with no fields or behaviour: NONE, LOADING, ERROR.
 */
package app.conversation;

public enum LoadState {
    NONE, LOADING, ERROR
}
