package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.entity.ai.AegisPulseGoal;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The Aegis. Runs {@link AegisPulseGoal} and carries a "pulsing" flag that is synced to the client.
 */
public class AegisEntity extends ParasiteMob {

    /**
     * Registered against AegisEntity. It gets its false default in m_8097_, which must run before
     * isPulsing or setPulsing read or write it.
     */
    private static final EntityDataAccessor<Boolean> DATA_PULSING =
            SynchedEntityData.m_135353_(AegisEntity.class, EntityDataSerializers.f_135035_);

    public AegisEntity(EntityType<? extends ParasiteMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PULSING, false);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority 1 in this mob's goal selector.
        this.f_21345_.m_25352_(1, new AegisPulseGoal(this));
    }

    /** Whether the pulsing flag is set (synced to the client). */
    public boolean isPulsing() {
        return this.f_19804_.m_135370_(DATA_PULSING);
    }

    /**
     * Set on the server side. The value reaches clients through entity data, not by packet.
     */
    public void setPulsing(boolean pulsing) {
        this.f_19804_.m_135381_(DATA_PULSING, pulsing);
    }
}
