package bravimex;

public final class PluginInfo {
    public static String getKey() {
        return LicenseProvider.getKey();
    }
}
