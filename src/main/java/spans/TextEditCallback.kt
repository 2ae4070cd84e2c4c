package spans

/**
 * Common base of the editor's plug-in interfaces (renderers, escapers, span and text handlers);
 * it declares nothing itself, each plug-in kind adds its own calls.
 */
interface TextEditCallback
