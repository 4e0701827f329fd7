package net.fabricmc.loader.api;

import java.nio.file.Path;

// Stand-in for Fabric Loader's FabricLoader: the config folder is config/ under the working
// directory, as in the game's run folder.
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    Path getConfigDir();
}
