// Stand-in for Minecraft's Abilities (host, not the mod's code): a player's game-mode powers, saved to NBT.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean f_35937_;
    public boolean mayBuild = true;

    /**
     * Unlike Minecraft, no flySpeed or walkSpeed values are kept, saved or loaded.
     */
    public void addSaveData(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.m_128379_("invulnerable", invulnerable);
        a.m_128379_("flying", flying);
        a.m_128379_("mayfly", mayfly);
        a.m_128379_("instabuild", f_35937_);
        a.m_128379_("mayBuild", mayBuild);
        tag.m_128365_("abilities", a);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.m_128441_("abilities")) return;
        CompoundTag a = tag.m_128469_("abilities");
        invulnerable = a.m_128471_("invulnerable");
        flying = a.m_128471_("flying");
        mayfly = a.m_128471_("mayfly");
        f_35937_ = a.m_128471_("instabuild");
        mayBuild = a.m_128471_("mayBuild");
    }
}
