package quarato;

/**
 * Hears of a user's smart-intent tree from QuaraToManager (app.chat.EditorPresenter, which binds
 * the tree or resets the reply box).
 */
public interface SmartIntentListener {
}
