package net.minecraft;

// Stand-in for the game's PlayerRespawnS2CPacket.
public class class_2724 {
}
