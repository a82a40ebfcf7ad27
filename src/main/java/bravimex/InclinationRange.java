/*
 * Accepts a placement when its inclination lies inside a closed band. If the inherited level maps
 * hold entries, the domaination must also fall below the level that applies at that inclination.
 * Lombok builds equality, hash and text from the two bounds only.
 */
package bravimex;

import java.io.Serializable;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString
public final class InclinationRange extends PlacementCondition implements Serializable {

    public double minInclination;
    public double maxInclination;

    public InclinationRange(double minInclination, double maxInclination) {
        this.minInclination = minInclination;
        this.maxInclination = maxInclination;
    }

    @Override
    public boolean accepts(double inclination, double domaination) {
        // Both bounds are inclusive: with bounds 10 and 30, inclinations 10 and 30 pass and 9.9
        // fails.
        if (inclination < minInclination || maxInclination < inclination) {
            return false;
        }

        if (domaininationLevelMap == null || domaininationLevelMap.size() == 0) {
            return true;
        }

        // Entries work as steps: the cap is the value of the last entry whose key is at most the
        // inclination, or 1 below the first key. With {10→0.5, 20→0.2}, inclination 15 caps at 0.5
        // and inclination 5 caps at 1.
        double previousDomaination = 1.;

        for (Map.Entry<Double, Double> entry : domaininationLevelMapCompressed.entrySet()) {

            if (entry.getKey() > inclination) {
                if (domaination < previousDomaination) {
                    return true;
                }
                return false;
            }
            previousDomaination = entry.getValue();
        }
        // An inclination at or beyond every key finds no closing step and is rejected.
        return false;
    }
}
