package contract;

/**
 * The support flow as the search results screen reports to it: the user found nothing that
 * helps and goes back to filing the conversation. ChatPresenter is the one.
 */
public interface SearchContract {
    void retry();
}
