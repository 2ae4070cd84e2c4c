package app.observable;

/** Text that replaces the reply box's content. */
public class TextUpdate extends Observable {
    public String text;
}
