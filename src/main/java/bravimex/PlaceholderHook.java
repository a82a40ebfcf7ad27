/*
 * Registers a placeholder named ewg_progress. On each request its replacer reads the plugin's
 * current pre-generation task and renders that task's progress as a whole percentage.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import be.maximvdw.placeholderapi.PlaceholderReplaceEvent;
import be.maximvdw.placeholderapi.PlaceholderReplacer;

/**
 * Registers {ewg_progress} with MVdW's PlaceholderAPI: the pre-generation progress (0-100) that the server list shows.
 */
public final class PlaceholderHook {

    public static void register() {
        PlaceholderAPI.registerPlaceholder(EpicWorldGenerator.getInstance(), "ewg_progress", new PlaceholderReplacer() {
            @Override
            public String onPlaceholderReplace(PlaceholderReplaceEvent event) {
                PreGenerateTask task = EpicWorldGenerator.getPreLoader();
                // With no task running this renders "0%"; otherwise the progress is truncated, so
                // 57.9 becomes "57%".
                return (task == null ? 0 : (int) task.getProgress()) + "%";
            }
        });
    }
}
