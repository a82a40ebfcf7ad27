package bravimex;

import java.io.File;

/**
 * Handles an .EWG file that is not a serialized structure: it is renamed to "<name>.EWG.broken", so the next
 * loadStructures skips it and the file stays available for inspection.
 */
public final class StructureFileRecovery {

    public static void recover(File file) {
        File broken = new File(file.getAbsolutePath() + ".broken");
        broken.delete();
        new ErrorLogger("Unreadable structure file " + file.getName() + (file.renameTo(broken) ? ", moved to " + broken.getName() : ""), null);
    }
}
