// Stand-in for Minecraft's ItemStack (host, not the mod's code): an item, a count, an optional NBT tag (damage lives in it).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

/**
 * Holds an item, a count and an optional tag, following the game's rules for emptiness and tag
 * comparison; the notes below mark where this stub does less than the game.
 */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    /**
     * The game's constructor also rewrites the damage value and sets up Forge capabilities, while
     * here only the item and the count are stored.
     */
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** of: reads {id, Count, tag}; an unknown id gives the empty stack. */
    public static ItemStack of(CompoundTag nbt) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.m_128461_("id")));
        if (item == null || item == Items.AIR) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.getByte("Count"));
        if (nbt.m_128441_("tag")) stack.tag = nbt.m_128469_("tag").m_6426_();
        return stack;
    }

    /** save: writes {id, Count, tag}. */
    public CompoundTag save(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.putString("id", id == null ? "minecraft:air" : id.toString());
        nbt.putByte("Count", (byte) count);
        // Forge also writes capability data under ForgeCaps, but this stub writes only id, Count
        // and tag.
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** is */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** split: takes up to amount into a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = copyWithCount(taken);
        m_41774_(taken);
        return part;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public boolean isStackable() {
        return m_41741_() > 1 && (!isDamageableItem() || !isDamaged());
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    public boolean isDamageableItem() {
        return !m_41619_() && m_41720_().getMaxDamage() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void setDamageValue(int damage) {
        getOrCreateTag().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean hasCraftingRemainingItem() {
        return m_41720_().getCraftingRemainingItem() != null;
    }

    public ItemStack getCraftingRemainingItem() {
        return hasCraftingRemainingItem() ? new ItemStack(m_41720_().getCraftingRemainingItem()) : f_41583_;
    }

    public int getMaxDamage() {
        return m_41720_().getMaxDamage();
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // Unlike Forge, capability data is not compared.
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public String getDescriptionId() {
        return m_41720_().m_5524_();
    }

    public Component getHoverName() {
        // A custom name in the tag is ignored here, though the game shows it.
        return Component.m_237115_(getDescriptionId());
    }

    /** The name line followed by what the item adds. */
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        // The game also adds lines such as enchantments and attributes, but this stub gives only
        // the name and the item's own lines.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        // The game also refuses placement in adventure mode without a matching tag and awards a
        // use statistic; neither happens here.
        return m_41720_().m_6225_(context);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return m_41720_().m_6880_(this, player, target, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity living) {
        return m_41720_().m_5922_(this, level, living);
    }

    public int getUseDuration() {
        return m_41720_().m_8105_(this);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
