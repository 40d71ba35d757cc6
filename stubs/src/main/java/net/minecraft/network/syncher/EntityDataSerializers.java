// Stand-in for Minecraft's EntityDataSerializers (host, not the mod's code): the serializers the mod uses.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public class EntityDataSerializers {
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
        @Override public void write(FriendlyByteBuf buf, Boolean value) { buf.writeBoolean(value); }
        @Override public Boolean read(FriendlyByteBuf buf) { return buf.readBoolean(); }
    };

    /** INT (as a varint) */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
        @Override public void write(FriendlyByteBuf buf, Integer value) { buf.m_130130_(value); }
        @Override public Integer read(FriendlyByteBuf buf) { return buf.m_130242_(); }
    };
}
