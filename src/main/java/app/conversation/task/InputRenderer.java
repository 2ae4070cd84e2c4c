package app.conversation.task;

/**
 * What the reply box reports its input changes to (its inputListener); the box's listeners cast it
 * back to the renderer that draws the input.
 */
public interface InputRenderer {
}
