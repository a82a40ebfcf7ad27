/*
 * Enum with one constant marking a property as not editable.
 */
package bravimex;

public enum PropertyEditability {
    NOT_EDITABLE
}
