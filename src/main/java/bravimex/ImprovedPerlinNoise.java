/*
 * Computes 2D gradient noise from a seeded permutation table that ChunkPrimer supplies as perm.
 * noise floors the point to a lattice cell and hashes the cell's four corners through perm. It
 * then blends their gradients with faded weights.
 */
package bravimex;

/**
 * Seeded 2D improved Perlin noise in about -1..1.
 */
public class ImprovedPerlinNoise extends ChunkPrimer {
    public ImprovedPerlinNoise(long seed) {
        super(seed);
    }

    @Override
    public float noise(float x, float y) {
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
        double xf = x - xi, yf = y - yi, u = fade(xf), v = fade(yf);
        int a = perm[xi & 255] + (yi & 255), b = perm[xi + 1 & 255] + (yi & 255);
        double n = lerp(v, lerp(u, grad(perm[a], xf, yf), grad(perm[b], xf - 1, yf)),
                lerp(u, grad(perm[a + 1], xf, yf - 1), grad(perm[b + 1], xf - 1, yf - 1)));
        return (float) n;
    }

    private static double fade(double t) {
        // Quintic 6t^5 - 15t^4 + 10t^3: fade(0) is 0 and fade(1) is 1, and its slope and curvature
        // are zero at both ends, so cell edges join smoothly.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double y) {
        // Only the low two bits choose one of four diagonal gradients; for example, hash 5 gives 5
        // & 3 = 1, which is -x + y.
        switch (hash & 3) {
            case 0: return x + y;
            case 1: return -x + y;
            case 2: return x - y;
            default: return -x - y;
        }
    }
}
