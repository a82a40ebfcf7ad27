// Stand-in for MVdW's PlaceholderAPI plugin: computes a placeholder's value.
package be.maximvdw.placeholderapi;

public interface PlaceholderReplacer {
    String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
