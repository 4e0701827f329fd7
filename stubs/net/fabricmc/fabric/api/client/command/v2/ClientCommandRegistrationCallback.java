package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_7157;

// Stand-in for Fabric API's ClientCommandRegistrationCallback.
@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>() {
        @Override
        public ClientCommandRegistrationCallback invoker() {
            return (dispatcher, registryAccess) -> listeners.forEach(listener -> listener.register(dispatcher, registryAccess));
        }
    };

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, class_7157 registryAccess);
}
