package android.support.v4.media

/**
 * The app's own base that the markdown style holders (ui.markdown) extend; it declares nothing,
 * each holder adds its own settings.
 */
abstract class MarkdownStyle
