package bravimex;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Decides from a column's inclination and its biome's domination whether a block may go there.
 * The level map gives, per inclination, the domination a column must stay under.
 */
public abstract class PlacementCondition implements Serializable {
    protected Map<Double, Double> domaininationLevelMap;
    protected TreeMap<Double, Double> domaininationLevelMapCompressed;

    public abstract boolean accepts(double inclination, double domaination);

    /** Sorts the level map and drops bands that repeat the previous band's level. */
    public void compress() {
        if (domaininationLevelMap == null) {
            return;
        }
        domaininationLevelMapCompressed = new TreeMap<>();
        Double last = null;
        for (Map.Entry<Double, Double> entry : new TreeMap<>(domaininationLevelMap).entrySet()) {
            if (!entry.getValue().equals(last)) {
                domaininationLevelMapCompressed.put(entry.getKey(), entry.getValue());
            }
            last = entry.getValue();
        }
    }
}
