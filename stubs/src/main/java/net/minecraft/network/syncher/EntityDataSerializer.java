// Stand-in for Minecraft's EntityDataSerializer (host, not the mod's code): how a synced value is written and read.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    void write(FriendlyByteBuf buf, T value);

    T read(FriendlyByteBuf buf);
}
