package app.core;

import app.faq.sync.FaqList;
import app.indexstore.IndexStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The helpdesk's FAQ services for one user's conversations: the FAQs known on the device, the
 * search index built over them (FaqIndexRunnable builds it off the main thread) and the search
 * that the new-conversation form runs over the description before it files a conversation.
 */
public class ServiceHub {
    /** The FAQs the index is built from, in index order (a FAQ's index is its position here). */
    private volatile List<FaqList> faqs = Collections.emptyList();
    /** The words of the FAQs with their weights; filled by FaqIndexRunnable. */
    public final IndexStore indexStore = new IndexStore();
    public final FaqSearch faqSearch = new FaqSearch(this);

    /** Takes the FAQs to index and search; the index is built again on the next FaqIndexRunnable. */
    public void setFaqs(List<FaqList> faqs) {
        this.faqs = faqs == null ? Collections.<FaqList>emptyList() : new ArrayList<>(faqs);
    }

    public List<FaqList> getFaqs() {
        return faqs;
    }
}
