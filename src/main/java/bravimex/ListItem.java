/*
 * An empty marker interface: implementing it requires no methods.
 */
package bravimex;

public interface ListItem {
}
