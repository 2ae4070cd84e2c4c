package app.conversation;

import app.lookup.SectionGroup;

/**
 * Option-input form of messages that carry options. The source's messageType is kept as inputType,
 * while this message's type is always OPTION_INPUT.
 */
public class OptionInputMessage extends TextMessage2
{
    public final MessageType inputType;
    public final SectionGroup options;

    public OptionInputMessage(FaqOptionListMessage faqOptionListMessage)
    {
        super(faqOptionListMessage.body, faqOptionListMessage.createdAt, faqOptionListMessage.epochTime, faqOptionListMessage.author, MessageType.OPTION_INPUT);
        this.serverId = faqOptionListMessage.serverId;
        // The options object is shared with the source message, not copied.
        options = faqOptionListMessage.optionInput;
        inputType = faqOptionListMessage.messageType;
        localId = faqOptionListMessage.localId;
    }

    public OptionInputMessage(MedicationEntry medication)
    {
        super(medication.body, medication.createdAt, medication.epochTime, medication.author, MessageType.OPTION_INPUT);
        this.serverId = medication.serverId;
        options = medication.optionInput;
        inputType = medication.messageType;
        localId = medication.localId;
    }

    public OptionInputMessage(TextWithOptionInput textWithOptionInput)
    {
        super(textWithOptionInput.body, textWithOptionInput.createdAt, textWithOptionInput.epochTime, textWithOptionInput.author, MessageType.OPTION_INPUT);
        this.serverId = textWithOptionInput.serverId;
        options = textWithOptionInput.optionInput;
        inputType = textWithOptionInput.messageType;
        localId = textWithOptionInput.localId;
    }

    /**
     * Builds a new SectionGroup from the source's options, so the copy holds a separate options
     * object.
     */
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
    public Message copyMessage()
    {
        return new OptionInputMessage(this);
    }

    @Override
    public TextMessage2 copyTyped()
    {
        return new OptionInputMessage(this);
    }
}
