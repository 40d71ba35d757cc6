// Stand-in for Minecraft's ItemEntity (host, not the mod's code): a dropped stack that falls, despawns after
// 5 minutes and is picked up by a player touching it.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft's tick also merges this item with nearby matching item entities; this stub never
 * merges.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack stack = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(random.m_188501_() * 360f);
        m_20334_(random.m_188500_() * 0.2 - 0.1, 0.2, random.m_188500_() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    protected void m_8097_() {}

    public ItemStack getItem() { return stack; }
    public void setItem(ItemStack stack) { this.stack = stack; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }

    @Override
    public Component getName() { return stack.getHoverName(); }

    @Override
    public void m_8119_() {
        if (stack.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 v = m_20184_();
        if (m_20069_()) m_20334_(v.f_82479_ * 0.99, v.f_82480_ + (v.f_82480_ < 0.06 ? 5.0E-4 : 0), v.f_82481_ * 0.99);
        else m_20334_(v.f_82479_, v.f_82480_ - 0.04, v.f_82481_);
        move(MoverType.SELF, m_20184_());
        float friction = m_20096_() ? 0.6f * 0.98f : 0.98f;
        v = m_20184_();
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
        if (!m_9236_().f_46443_ && ++age >= LIFETIME) m_146870_();
    }

    /** A player touching the item takes what fits into the inventory once the pickup delay is over. */
    public void playerTouch(Player player) {
        if (m_9236_().f_46443_ || pickupDelay != 0) return;
        // Unlike Minecraft, this stub ignores any pickup target, posts no Forge pickup event and
        // plays no take animation; it removes the entity only when the whole stack went in.
        if (player.m_150109_().m_36054_(stack) && stack.m_41619_()) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (!stack.m_41619_()) tag.m_128365_("Item", stack.save(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        setItem(ItemStack.of(tag.m_128469_("Item")));
    }
}
