/*
 * After class_634's method_11117 has handled a class_2724 packet, this injection calls
 * onRespawnPacket on the DeathSorterClient from getInstance(). Because the hook sits at TAIL, the
 * game's own handling of the packet has already run when the mod hears of it.
 */
package com.example.deathsorter.mixin;

import com.example.deathsorter.DeathSorterClient;

import net.minecraft.class_2724;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells the mod that the respawn packet has been handled. The restoration itself starts on the
 * next client tick.
 */
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {
    @Inject(method = "method_11117", at = @At("TAIL"))
    private void deathinventorysorter$onPlayerRespawn(class_2724 packet, CallbackInfo ci) {
        DeathSorterClient.getInstance().onRespawnPacket();
    }
}
