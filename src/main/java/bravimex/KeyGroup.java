/*
 * Declares no members, so implementing it requires no methods.
 */
package bravimex;

public interface KeyGroup {
}
