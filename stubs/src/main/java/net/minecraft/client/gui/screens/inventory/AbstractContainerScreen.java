// Stand-in for Minecraft's AbstractContainerScreen (host, not the mod's code): a centred panel over a menu: background,
// widgets, the slots' items, labels, tooltips; a click on a slot clicks it in the player's open menu on the server side.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97730_;
    protected int f_97731_;
    protected Slot hoveredSlot;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public T getMenu() { return f_97732_; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85837_(f_97735_, f_97736_, 0.0);
        hoveredSlot = null;
        // Every slot is drawn and can be hovered here, where the game skips slots that are not
        // active; Forge's ContainerScreenEvent.Render events are not posted either.
        for (Slot slot : f_97732_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            graphics.renderItem(stack, slot.f_40220_, slot.f_40221_);
            graphics.renderItemDecorations(f_96547_, stack, slot.f_40220_, slot.f_40221_);
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                hoveredSlot = slot;
                graphics.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        ItemStack carried = f_97732_.getCarried();
        if (!carried.m_41619_()) {
            graphics.renderItem(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
            graphics.renderItemDecorations(f_96547_, carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        }
        graphics.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.getCarried().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_()) {
            graphics.renderTooltip(f_96547_, hoveredSlot.m_7993_(), mouseX, mouseY);
        }
    }

    /** Whether the mouse is over a panel-relative rectangle (one pixel of margin, as the game's). */
    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - f_97735_, my = mouseY - f_97736_;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    private Slot findSlot(double mouseX, double mouseY) {
        // Ignores whether a slot is active, unlike the game's lookup.
        for (Slot slot : f_97732_.f_38839_) {
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_
                || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        int slotId = slot != null ? slot.index : outside ? -999 : -1;
        if (slotId == -1) return false;
        ClickType type = slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        // One press sends one click: the game's drag-splitting across slots and double-click
        // gathering have no counterpart here.
        f_96541_.f_91074_.handleContainerClick(f_97732_, slotId, button, type);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // A bare key-code match, unlike the game's binding check with modifiers; hotbar number
        // keys and the drop key over a slot are not handled either.
        if (keyCode == f_96541_.f_91066_.keyInventory.getKey()) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void removed() {
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.closeMenu(f_97732_);
    }
}
