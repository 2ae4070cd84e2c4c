/*
 * Holds the adapter, view holder, form and message that a survey rating view's callbacks need.
 * AdminCsatAdapter creates one on each survey setup and registers it on the holder's rating view.
 */
package app.chat3;

import com.helpshift.support.widget.AdminCSATBotView;

import app.conversation.CsatMessage;
import app.lookup.CsatForm;

public class CsatBotListener implements AdminCSATBotView.AdminCSATBotListener {
    public final AdminCsatAdapter adapter;
    public final AdminCsatAdapter.AdminCsatViewHolder viewHolder;
    public final CsatForm csatData;
    public final CsatMessage message;

    /**
     * All four references are stored as given, without checks.
     */
    public CsatBotListener(final AdminCsatAdapter adapter, final AdminCsatAdapter.AdminCsatViewHolder viewHolder, final CsatForm csatData, final CsatMessage message) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.csatData = csatData;
        this.message = message;
    }

}
