// Stand-in for MVdW's PlaceholderAPI plugin: the request for a placeholder's value.
package be.maximvdw.placeholderapi;

public class PlaceholderReplaceEvent {
}
