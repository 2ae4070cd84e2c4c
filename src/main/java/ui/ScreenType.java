/*
 * Names four screens: new conversation, conversation, conversation info, screenshot preview.
 */
package ui;

public enum ScreenType {
    NEW_CONVERSATION,
    CONVERSATION,
    CONVERSATION_INFO,
    SCREENSHOT_PREVIEW
}
