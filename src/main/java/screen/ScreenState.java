package screen;

/** The state a screen change starts from, handed with the change's event to its finishing task. */
public class ScreenState {
}
