package events;

/** The event that caused a screen change, handed with the state to the change's finishing task. */
public class ScreenEvent {
}
