package bravimex;

/**
 * Told by AsyncChunkLoader how many chunks a finished batch loaded.
 */
public interface ChunkLoadListener {
    void onChunksLoaded(int count);
}
