/*
 * Turns one of three option-carrying messages into a user message of type OPTION_INPUT. Each
 * converting constructor takes over the source's body, times, author, id, localId and option
 * group. It keeps the source's own message type in inputType. The copy constructor, used by all
 * three copy methods, gives the copy its own SectionGroup built from the original.
 */
package app.conversation;

import app.lookup.SectionGroup;

public class OptionInputMessage extends UserTextMessage
{
    /**
     * Records the message type of the source, because the message itself is always OPTION_INPUT.
     */
    public final MessageType inputType;
    /**
     * The converting constructors share the source's group, and only the copy constructor builds a
     * new one.
     */
    public final SectionGroup options;

    public OptionInputMessage(FaqOptionListMessage faqOptionListMessage)
    {
        super(faqOptionListMessage.body, faqOptionListMessage.createdAt, faqOptionListMessage.timestamp, faqOptionListMessage.author, MessageType.OPTION_INPUT);
        this.id = faqOptionListMessage.id;
        options = faqOptionListMessage.optionInput;
        inputType = faqOptionListMessage.messageType;
        localId = faqOptionListMessage.localId;
    }

    public OptionInputMessage(MedicationEntry medication)
    {
        super(medication.body, medication.createdAt, medication.timestamp, medication.author, MessageType.OPTION_INPUT);
        this.id = medication.id;
        options = medication.optionInput;
        inputType = medication.messageType;
        localId = medication.localId;
    }

    public OptionInputMessage(TextWithOptionInput textWithOptionInput)
    {
        super(textWithOptionInput.body, textWithOptionInput.createdAt, textWithOptionInput.timestamp, textWithOptionInput.author, MessageType.OPTION_INPUT);
        this.id = textWithOptionInput.id;
        options = textWithOptionInput.optionInput;
        inputType = textWithOptionInput.messageType;
        localId = textWithOptionInput.localId;
    }

    public OptionInputMessage(OptionInputMessage optionInputMessage)
    {
        super(optionInputMessage);
        SectionGroup options = optionInputMessage.options;
        this.options = new SectionGroup(options);
        this.inputType = optionInputMessage.inputType;
    }

    @Override
    public Object copy()
    {
        return new OptionInputMessage(this);
    }

    @Override
    public Message copyItem()
    {
        return new OptionInputMessage(this);
    }

    @Override
    public UserTextMessage copyTyped()
    {
        return new OptionInputMessage(this);
    }
}
