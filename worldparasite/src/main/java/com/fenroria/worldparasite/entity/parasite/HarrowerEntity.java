package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.entity.ai.HarpoonReelGoal;
import com.fenroria.worldparasite.network.HarrowerGrabPacket;
import com.fenroria.worldparasite.network.ModPackets;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The Harrower. Fires a corruption harpoon (HarpoonReelGoal) and reels its target in to bite; a
 * grabbed player can mash to rip free. Reeling is tracked by an entity-data flag for the client;
 * the per-player grab state is a server-side registry synced to the grabbed player by packet.
 */
public class HarrowerEntity extends ParasiteMob {

    /** Mashes needed to escape a reel. */
    public static final int MASH_GOAL = 45;

    /** player uuid → the Harrower currently reeling them in. Server-side only. */
    private static final Map<UUID, HarrowerEntity> ACTIVE_GRABS = new ConcurrentHashMap<>();

    /**
     * Gets its false default in m_8097_ before any read.
     */
    private static final EntityDataAccessor<Boolean> DATA_REELING =
            SynchedEntityData.m_135353_(HarrowerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * UUID of the player this Harrower holds, or null. It is set only in beginGrab and cleared
     * only in endGrab.
     */
    private UUID grabbed;
    private int mashes;

    public HarrowerEntity(EntityType<? extends ParasiteMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_REELING, false);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new HarpoonReelGoal(this));
    }

    public boolean isReeling() {
        return this.f_19804_.m_135370_(DATA_REELING);
    }

    public void setReeling(boolean reeling) {
        this.f_19804_.m_135381_(DATA_REELING, reeling);
    }

    /** The Harrower currently reeling {@code player}, or {@code null} (server side). */
    public static HarrowerEntity grabbing(UUID player) {
        return ACTIVE_GRABS.get(player);
    }

    /** Latches {@code player} into this Harrower's grip and syncs the client; false if another Harrower holds them. */
    public boolean beginGrab(ServerPlayer player) {
        // putIfAbsent makes the claim a single map operation. If this Harrower already holds the
        // entry, the grab proceeds and resets mashes.
        HarrowerEntity prev = ACTIVE_GRABS.putIfAbsent(player.m_20148_(), this);
        if (prev != null && prev != this) {
            return false;
        }
        this.grabbed = player.m_20148_();
        this.mashes = 0;
        this.setReeling(true);
        // Opens the client's mash display at 0 of MASH_GOAL, tagged with this entity's id.
        ModPackets.sendToPlayer(new HarrowerGrabPacket(true, 0, MASH_GOAL, this.m_19879_()), player);
        return true;
    }

    /**
     * Also runs with nothing held, in which case only the reeling flag and mash count are reset.
     */
    public void endGrab() {
        this.setReeling(false);
        if (grabbed != null) {
            // The two-argument remove drops the entry only when it maps to this Harrower, so
            // another Harrower's claim is never cleared.
            ACTIVE_GRABS.remove(grabbed, this);
            // The release packet goes out only if the player is found in this level; otherwise the
            // entry is still removed.
            if (this.m_9236_() instanceof ServerLevel sl && sl.m_8791_(grabbed) instanceof ServerPlayer sp) {
                ModPackets.sendToPlayer(new HarrowerGrabPacket(false, 0, MASH_GOAL, this.m_19879_()), sp);
            }
            grabbed = null;
        }
        mashes = 0;
    }

    public void addMash(ServerPlayer player) {
        // Mashes from anyone but the held player are ignored. The count is uncapped, so it can
        // pass MASH_GOAL; the goal checks with >=.
        if (grabbed == null || !grabbed.equals(player.m_20148_())) return;
        mashes++;
        // Sync progress to the grabbed player.
        ModPackets.sendToPlayer(new HarrowerGrabPacket(true, mashes, MASH_GOAL, this.m_19879_()), player);
    }

    public int getMashes() {
        return this.mashes;
    }

    public boolean isGrabbing() {
        return grabbed != null;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Releases the registry entry on removal. Without this, a stale entry would keep other
        // Harrowers from grabbing that player.
        this.endGrab();
        super.m_142687_(reason);
    }
}
