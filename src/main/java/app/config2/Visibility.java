/*
 * Three-valued setting: internal only, external only, or either one.
 */
package app.config2;

public enum Visibility {
  INTERNAL_ONLY,
  EXTERNAL_ONLY,
  EXTERNAL_OR_INTERNAL,
}
