// Stand-in for Minecraft's LocalPlayer (host, not the mod's code): the client-side player. Each client tick it takes the
// server player's state (what the network syncs: position, rotation, motion, health, inventory), reads the movement
// keys into its Input, posts MovementInputUpdateEvent, and hands the resulting input and any motion the client code
// set back to the server player (what the movement packets carry); the server player then moves.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ForgeHooksClient;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public Input input;
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_20183_(), serverPlayer.m_146908_(), serverPlayer.m_36316_());
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
        this.input = new KeyboardInput(minecraft.f_91066_);
        syncFromServer();
    }

    /** The server-side player this client player shows. */
    public ServerPlayer getServerPlayer() { return serverPlayer; }

    private void syncFromServer() {
        xo = serverPlayer.xo; yo = serverPlayer.yo; zo = serverPlayer.zo;
        yRotO = serverPlayer.yRotO; xRotO = serverPlayer.xRotO;
        m_6034_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        m_146922_(serverPlayer.m_146908_());
        setXRot(serverPlayer.m_146909_());
        yHeadRot = serverPlayer.yHeadRot;
        yBodyRot = serverPlayer.yBodyRot;
        m_20256_(serverPlayer.m_20184_());
        setOnGround(serverPlayer.m_20096_());
        f_19789_ = serverPlayer.f_19789_;
        f_19797_ = serverPlayer.f_19797_;
        m_21153_(serverPlayer.m_21223_());
        m_150109_().replaceWith(serverPlayer.m_150109_());
    }

    /** Client tick: sync, read the keys into the input, post MovementInputUpdateEvent, send the result (and sneaking) to the server player. */
    @Override
    public void m_8119_() {
        syncFromServer();
        Vec3 motion = m_20184_();
        float fall = f_19789_;
        input.tick(m_6144_(), 0.3F);
        ForgeHooksClient.onMovementInputUpdate(this, input);
        serverPlayer.setXxa(input.f_108566_);
        serverPlayer.setZza(input.f_108567_);
        serverPlayer.setJumping(input.f_108572_);
        serverPlayer.setShiftKeyDown(input.f_108573_);
        if (!m_20184_().equals(motion)) serverPlayer.m_20256_(m_20184_());
        if (f_19789_ != fall) serverPlayer.f_19789_ = f_19789_;
    }

    /** Sneaking follows the sneak key, as the client's does. */
    public boolean m_6144_() { return input != null && input.f_108573_; }

    /** A click in a container screen: applied to the server's open menu with that id, whose changes sync back. */
    public void handleContainerClick(AbstractContainerMenu menu, int slotId, int button, ClickType type) {
        AbstractContainerMenu open = serverPlayer.containerMenu;
        if (open == null || open.containerId != menu.containerId) return;
        open.clicked(slotId, button, type, serverPlayer);
        open.broadcastChanges();
    }

    /** The container screen closed: the server closes its open menu with that id. */
    public void closeMenu(AbstractContainerMenu menu) {
        if (containerMenu == menu) containerMenu = null;
        AbstractContainerMenu open = serverPlayer.containerMenu;
        if (open == null || open.containerId != menu.containerId) return;
        open.removed(serverPlayer);
        serverPlayer.containerMenu = null;
    }
}
