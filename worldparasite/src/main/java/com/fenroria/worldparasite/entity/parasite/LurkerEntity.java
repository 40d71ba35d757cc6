package com.fenroria.worldparasite.entity.parasite;

import com.fenroria.worldparasite.entity.ai.BurrowAmbushGoal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The Lurker. An ambush parasite that burrows (BurrowAmbushGoal). While burrowed it is invisible and
 * ignores all damage except the two damage types checked in {@link #m_6469_}.
 */
public class LurkerEntity extends ParasiteMob {

    /** Burrow state; also toggles invisibility. */
    private boolean burrowed;

    public LurkerEntity(EntityType<? extends ParasiteMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(1, new BurrowAmbushGoal(this));
    }

    public boolean isBurrowed() {
        return burrowed;
    }

    public void setBurrowed(boolean value) {
        this.burrowed = value;
        // The flag and invisibility change together. burrowed is a plain field, not entity data.
        this.m_6842_(value);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // While burrowed, only sources of the two listed DamageTypes get through. Anything else
        // returns false and deals no damage.
        if (burrowed && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }
}
