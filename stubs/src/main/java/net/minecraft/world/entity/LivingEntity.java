// Stand-in for Minecraft's LivingEntity (host, not the mod's code): health, attributes, effects, equipment,
// damage and death (posting Forge's living events), item use, swinging and walking physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    /**
     * Equipment is stored and saved here for every living entity, whereas Minecraft's LivingEntity
     * leaves slot storage abstract for subclasses such as Mob and Player.
     */
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int deathTime, hurtTime;
    private float lastHurt;
    public float xxa, yya, zza;
    public float yHeadRot, yBodyRot;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    public boolean f_20911_;
    public int swingTime;
    public InteractionHand swingingArm;
    protected ItemStack useItem = ItemStack.f_41583_;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Attributes given in EntityAttributeCreationEvent, else the vanilla type's own set, else the living defaults.
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) supplier = m_21183_().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
        this.yHeadRot = this.yBodyRot = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        // Omits armor toughness and the Forge attributes that Minecraft's living defaults also
        // include.
        return AttributeSupplier.builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.7).m_22268_(Attributes.f_22284_, 0.0);
    }

    /**
     * Defines no synched data, unlike Minecraft, which syncs health and effect data here; health
     * is a plain field in this stub.
     */
    @Override
    protected void m_8097_() {}

    // ---------- health / attributes ----------
    public float m_21223_() { return health; }
    public void m_21153_(float value) { this.health = Math.max(0, Math.min(value, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * Posts no LivingHealEvent, so listeners cannot change or cancel healing as they can in Forge.
     */
    public void m_5634_(float amount) { if (m_21223_() > 0) m_21153_(m_21223_() + amount); }
    public boolean isDeadOrDying() { return m_21223_() <= 0; }
    @Override
    public boolean m_6084_() { return !isRemoved() && m_21223_() > 0; }

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.getValue(attribute); }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float zza) { this.zza = zza; }
    public void setXxa(float xxa) { this.xxa = xxa; }
    public void setYya(float yya) { this.yya = yya; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }

    // ---------- effects ----------
    public boolean m_7292_(MobEffectInstance instance) {
        // No canBeAffected check and no MobEffectEvent is posted here, unlike Minecraft with
        // Forge.
        MobEffect effect = instance.getEffect();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(this, attributes, instance.m_19564_());
            return true;
        }
        effect.removeAttributeModifiers(this, attributes, old.m_19564_());
        boolean changed = old.update(instance);
        effect.addAttributeModifiers(this, attributes, old.m_19564_());
        return changed;
    }

    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean m_21195_(MobEffect effect) {
        // Removal posts no MobEffectEvent.Remove, so it cannot be cancelled as in Forge.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.removeAttributeModifiers(this, attributes, removed.m_19564_());
        return true;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance inst = it.next();
            if (!inst.tick(this, () -> {})) {
                if (!m_9236_().f_46443_) {
                    it.remove();
                    inst.getEffect().removeAttributeModifiers(this, attributes, inst.m_19564_());
                }
            }
        }
    }

    // ---------- equipment ----------
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND ? handItems[slot.getIndex()] : armorItems[slot.getIndex()];
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.getType() == EquipmentSlot.Type.HAND) handItems[slot.getIndex()] = stack;
        else armorItems[slot.getIndex()] = stack;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return m_6844_(EquipmentSlot.OFFHAND); }

    // ---------- item use ----------
    public void m_6672_(InteractionHand hand) {
        // Posts no LivingEntityUseItemEvent.Start, so the duration comes straight from the item,
        // unlike Forge.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || isUsingItem()) return;
        useItem = stack;
        usingHand = hand;
        useItemRemaining = stack.getUseDuration();
    }

    public boolean isUsingItem() { return !useItem.m_41619_(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public InteractionHand getUsedItemHand() { return usingHand; }

    public void stopUsingItem() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = m_21120_(usingHand);
        if (inHand != useItem && (inHand.m_41619_() || inHand.m_41720_() != useItem.m_41720_())) {
            stopUsingItem();
            return;
        }
        useItem = inHand;
        if (--useItemRemaining <= 0 && !m_9236_().f_46443_) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack using = useItem;
        // No LivingEntityUseItemEvent.Finish is posted, unlike Forge.
        ItemStack result = using.finishUsingItem(m_9236_(), this);
        if (result != using) setItemInHand(usingHand, result);
        stopUsingItem();
    }

    // ---------- swinging ----------
    public void m_6674_(InteractionHand hand) {
        // Uses a fixed 6-tick swing (half is 3), while Minecraft shortens or lengthens it with
        // Haste and Mining Fatigue.
        if (!f_20911_ || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            f_20911_ = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (f_20911_) {
            if (++swingTime >= 6) { swingTime = 0; f_20911_ = false; }
        } else {
            swingTime = 0;
        }
    }

    // ---------- damage / death ----------
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No LivingAttackEvent, shield blocking or sleep check happens here, unlike Minecraft with
        // Forge.
        if (m_6673_(source) || m_9236_().f_46443_ || isDeadOrDying()) return false;
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.m_276093_(DamageTypes.f_268724_) && !source.m_276093_(DamageTypes.f_286979_)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtTime = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity le) m_6703_(le);
        if (attacker instanceof Player p) { lastHurtByPlayer = p; lastHurtByPlayerTime = 100; }
        if (fresh) {
            Entity direct = source.getDirectEntity() != null ? source.getDirectEntity() : attacker;
            if (direct != null && direct != this) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) { dx = (random.m_188500_() - random.m_188500_()) * 0.01; dz = (random.m_188500_() - random.m_188500_()) * 0.01; }
                m_147240_(0.4, dx, dz);
            }
            f_19864_ = true;
        }
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Skips armor, resistance and enchantment reduction and posts no LivingHurtEvent or
        // LivingDamageEvent, unlike Minecraft with Forge.
        if (m_6673_(source)) return;
        float afterAbsorb = Math.max(amount - absorptionAmount, 0);
        setAbsorptionAmount(absorptionAmount - (amount - afterAbsorb));
        if (afterAbsorb != 0) m_21153_(m_21223_() - afterAbsorb);
    }

    public float m_6103_() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { this.absorptionAmount = Math.max(0, amount); }

    public void m_147240_(double strength, double x, double z) {
        // Posts no LivingKnockBackEvent, so knockback cannot be changed or cancelled as in Forge.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 d = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2 - d.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_,
                v.f_82481_ / 2 - d.f_82481_);
    }

    public boolean m_6779_(LivingEntity target) {
        // Skips the Peaceful-difficulty check on players and the target's invulnerability that
        // Minecraft applies.
        return !(target instanceof Player p && p.m_5833_()) && target.m_6084_();
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = f_19797_; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity le) lastHurtMob = le; }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // Ignores Jump Boost and posts no LivingFallEvent, both of which Minecraft with Forge
        // applies.
        int damage = (int) Math.ceil((distance - 3.0f) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    @Override
    protected void onBelowWorld() { m_6469_(m_269291_().fellOutOfWorld(), 4.0f); }

    @Override
    public void m_6074_() { m_6469_(m_269291_().genericKill(), Float.MAX_VALUE); }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (isRemoved() || dead) return;
        dead = true;
        Entity killer = source.m_7639_();
        if (killer instanceof LivingEntity le) le.setLastHurtMob(this);
        if (!m_9236_().f_46443_) dropAllDeathLoot(source);
    }

    protected void dropAllDeathLoot(DamageSource source) {
        captureDrops(new ArrayList<>());
        // Drops no loot table items or experience and ignores the doMobLoot rule; looting is
        // always 0 here, unlike Minecraft.
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        m_7472_(source, 0, recentlyHit);
        dropEquipment();
        List<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, recentlyHit))) {
            for (ItemEntity item : drops) m_9236_().m_7967_(item);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
    protected void dropEquipment() {}

    /** The loot table named after the entity type (entities/<path>). */
    protected ResourceLocation m_7582_() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        return key == null ? null : new ResourceLocation(key.m_135827_(), "entities/" + key.m_135815_());
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !m_9236_().f_46443_ && !isRemoved()) m_142687_(RemovalReason.KILLED);
    }

    // ---------- ticking ----------
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updatingUsingItem();
        updateSwingTime();
        if (!isRemoved()) m_8107_();
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
    }

    /** Whether this entity runs its own AI and physics this tick. */
    protected boolean isEffectiveAi() { return !isDeadOrDying(); }

    protected void serverAiStep() {}

    public void m_8107_() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = m_20184_();
        m_20334_(Math.abs(v.f_82479_) < 0.003 ? 0 : v.f_82479_, Math.abs(v.f_82480_) < 0.003 ? 0 : v.f_82480_,
                Math.abs(v.f_82481_) < 0.003 ? 0 : v.f_82481_);
        if (!isEffectiveAi()) { jumping = false; xxa = zza = 0; return; }
        if (!m_9236_().f_46443_) serverAiStep();
        if (jumping) {
            if (m_20069_() || m_20077_()) m_20256_(m_20184_().m_82520_(0, 0.04, 0));
            else if (m_20096_() && noJumpDelay == 0) { jumpFromGround(); noJumpDelay = 10; }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98f;
        zza *= 0.98f;
        travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }

    public void jumpFromGround() {
        Vec3 v = m_20184_();
        // Always jumps with 0.42, ignoring the block jump factor, Jump Boost, sprint boost and
        // LivingJumpEvent that Minecraft uses.
        m_20334_(v.f_82479_, 0.42, v.f_82481_);
        f_19812_ = true;
    }

    public void travel(Vec3 input) {
        double gravity = 0.08;
        if (m_20069_() || m_20077_()) {
            moveRelative(0.02f, input);
            move(MoverType.SELF, m_20184_());
            double drag = m_20069_() ? 0.8 : 0.5;
            Vec3 v = m_20184_().m_82490_(drag);
            m_20334_(v.f_82479_, v.f_82480_ - gravity / (m_20069_() ? 16.0 : 4.0), v.f_82481_);
            return;
        }
        // Uses a fixed ground friction of 0.6 for every block and the raw speed value, while
        // Minecraft reads the block below and scales speed by its slipperiness.
        float friction = m_20096_() ? 0.6f * 0.91f : 0.91f;
        moveRelative(m_20096_() ? getSpeed() : 0.02f, input);
        move(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ * friction, (v.f_82480_ - gravity) * 0.98, v.f_82481_ * friction);
    }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        float sin = (float) Math.sin(m_146908_() * ((float) Math.PI / 180f));
        float cos = (float) Math.cos(m_146908_() * ((float) Math.PI / 180f));
        m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
    }

    protected void pushEntities() {
        if (m_9236_().f_46443_) return;
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_(), e -> e != this && e.m_6094_())) push(e);
    }

    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    // ---------- NBT ----------
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.putFloat("Health", m_21223_());
        tag.putFloat("AbsorptionAmount", absorptionAmount);
        tag.m_128405_("HurtTime", hurtTime);
        tag.m_128405_("DeathTime", deathTime);
        tag.m_128365_("Attributes", attributes.save());
        ListTag effects = new ListTag();
        for (MobEffectInstance inst : activeEffects.values()) effects.add(inst.save(new CompoundTag()));
        tag.m_128365_("active_effects", effects);
        tag.m_128365_("HandItems", saveStacks(handItems));
        tag.m_128365_("ArmorItems", saveStacks(armorItems));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) attributes.load(tag.m_128437_("Attributes", 10));
        activeEffects.clear();
        ListTag effects = tag.m_128437_("active_effects", 10);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance inst = MobEffectInstance.load(effects.m_128728_(i));
            if (inst != null) m_7292_(inst);
        }
        // Health is assigned without clamping to max health, unlike Minecraft, which loads it
        // through setHealth.
        if (tag.m_128441_("Health")) health = tag.getFloat("Health");
        absorptionAmount = tag.getFloat("AbsorptionAmount");
        hurtTime = tag.m_128451_("HurtTime");
        deathTime = tag.m_128451_("DeathTime");
        loadStacks(tag.m_128437_("HandItems", 10), handItems);
        loadStacks(tag.m_128437_("ArmorItems", 10), armorItems);
    }

    private static ListTag saveStacks(ItemStack[] stacks) {
        ListTag list = new ListTag();
        for (ItemStack s : stacks) list.add(s.save(new CompoundTag()));
        return list;
    }

    private static void loadStacks(ListTag list, ItemStack[] into) {
        for (int i = 0; i < into.length && i < list.size(); i++) into[i] = ItemStack.of(list.m_128728_(i));
    }
}
