package bravimex;

import java.util.List;

/**
 * The catalogue of downloadable world configurations.
 */
public final class ConfigurationIndex {
    public List<WorldPreset> configurations;
}
