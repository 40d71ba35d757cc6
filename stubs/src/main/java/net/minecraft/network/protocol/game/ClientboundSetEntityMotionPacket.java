// Stand-in for Minecraft's ClientboundSetEntityMotionPacket (host, not the mod's code): an entity's new velocity,
// in 1/8000 block-per-tick units clamped to +-3.9 as in the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final int xa;
    private final int ya;
    private final int za;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        Vec3 motion = entity.m_20184_();
        this.xa = scaled(motion.f_82479_);
        this.ya = scaled(motion.f_82480_);
        this.za = scaled(motion.f_82481_);
    }

    public ClientboundSetEntityMotionPacket(FriendlyByteBuf buf) {
        this.id = buf.m_130242_();
        this.xa = buf.readShort();
        this.ya = buf.readShort();
        this.za = buf.readShort();
    }

    private static int scaled(double v) { return (int) (Math.max(-3.9, Math.min(3.9, v)) * 8000.0); }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(id);
        buf.writeShort(xa);
        buf.writeShort(ya);
        buf.writeShort(za);
    }

    @Override
    public void handle(ClientGamePacketListener listener) { listener.handleSetEntityMotion(this); }

    public int getId() { return id; }
    /**
     * These stub getters return blocks per tick, while the game's getters return the raw 1/8000
     * ints and its handler does the division.
     */
    public double getXa() { return xa / 8000.0; }
    public double getYa() { return ya / 8000.0; }
    public double getZa() { return za / 8000.0; }
}
