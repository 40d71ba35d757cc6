// Stand-in for Minecraft's Player (host, not the mod's code): inventory, abilities, profile, item cooldowns,
// dropping and picking up items, melee attack; its tick posts Forge's PlayerTickEvent.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    /** The menu the player has open (set by NetworkHooks.openScreen); null when none. */
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return gameProfile; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    /**
     * Creative mode is read from the instabuild ability and spectator mode is always false here;
     * Minecraft's Player leaves both to subclasses that ask the game mode.
     */
    public boolean m_7500_() { return abilities.f_35937_; }
    @Override
    public boolean m_5833_() { return false; }

    public void m_5661_(Component message, boolean actionBar) {}

    @Override
    public Component getName() { return Component.m_237113_(gameProfile.getName()); }
    @Override
    public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    @Override
    public float m_20192_() { return 1.62f; }

    // ---------- equipment lives in the inventory ----------
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand[0];
            default -> inventory.armor[slot.getIndex()];
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items[inventory.selected] = stack;
            case OFFHAND -> inventory.offhand[0] = stack;
            default -> inventory.armor[slot.getIndex()] = stack;
        }
    }

    // ---------- items in the world ----------
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    /** Throws the stack from eye height, forward (or scattered when dying); adds it to the level. */
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // includeThrowerName is ignored; Minecraft records the thrower on the dropped item when it
        // is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        if (dropAround) {
            float f = random.m_188501_() * 0.5f, a = random.m_188501_() * ((float) Math.PI * 2f);
            item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = m_20154_().m_82490_(0.3);
            item.m_20334_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_);
        }
        m_9236_().m_7967_(item);
        return item;
    }

    /** Melee hit with the ATTACK_DAMAGE attribute as a player attack. */
    public void attack(Entity target) {
        // This stub deals only the attack-damage attribute, with no cooldown scaling, critical
        // hits, knockback, sweeping or enchantment bonus, and posts no Forge attack event.
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (target.m_6469_(m_269291_().playerAttack(this), damage)) setLastHurtMob(target);
    }

    @Override
    protected void dropEquipment() { inventory.dropAll(); }

    // ---------- damage ----------
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.invulnerable
                && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(distance, multiplier, source);
    }

    /** A dead player stays in the level until the host respawns it. */
    @Override
    protected void tickDeath() { deathTime++; }

    // ---------- ticking ----------
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.tick();
        if (!m_9236_().f_46443_) inventory.tick();
        // Unlike Minecraft, the menu is never checked with stillValid and closed, and null stands
        // for no menu where Minecraft keeps the player's own inventory menu.
        if (!m_9236_().f_46443_ && containerMenu != null) containerMenu.broadcastChanges();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_8107_() {
        setSpeed((float) m_21133_(Attributes.f_22279_));
        super.m_8107_();
        if (m_6084_() && !m_5833_() && !m_9236_().f_46443_) {
            // Minecraft touches every entity in this box, such as experience orbs; this stub
            // reaches only item entities.
            for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> true)) {
                item.playerTouch(this);
            }
        }
    }

    // ---------- NBT ----------
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.save(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        abilities.addSaveData(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.load(tag.m_128437_("Inventory", 10));
        inventory.selected = tag.m_128451_("SelectedItemSlot");
        abilities.loadSaveData(tag);
    }
}
