package app.chat2;

import app.chat.SectionRanges;

/** Hears which option of the bot's option picker the user tapped (the picker's OptionListAdapter). */
public interface ConversationHandler {
    /** option is the tapped option; skipped is true when the user skipped the question instead. */
    void onOptionSelected(SectionRanges option, boolean skipped);
}
