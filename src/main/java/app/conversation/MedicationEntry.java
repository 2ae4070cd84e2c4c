package app.conversation;

import app.lookup.SectionGroup;

/**
 * A message of another kind that carries an option input (the options the user picks from), as
 * TextWithOptionInput and FaqOptionListMessage do; OptionInputMessage makes the option-input form
 * from it, sharing its options. The name is the one OptionInputMessage gives the type.
 */
public abstract class MedicationEntry extends Message {
    public SectionGroup optionInput;

    public MedicationEntry(String body, String createdAt, long timestamp, AuthorInfo author,
                           MessageType messageType, SectionGroup optionInput) {
        super(body, createdAt, timestamp, author, true, messageType);
        this.optionInput = optionInput;
    }

    public MedicationEntry(MedicationEntry that) {
        super(that);
        this.optionInput = that.optionInput == null ? null : new SectionGroup(that.optionInput);
    }
}
