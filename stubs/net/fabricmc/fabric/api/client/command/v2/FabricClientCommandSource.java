package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_746;

// Stand-in for Fabric API's FabricClientCommandSource: the player who runs the command.
public interface FabricClientCommandSource {
    class_746 getPlayer();
}
