/*
 * A right-click locator that does all its work where f_46443_ is false. It starts a cooldown and
 * picks a target from ParasiteWorldData. It reports the horizontal distance and bearing, then
 * spawns up to TRAIL_LENGTH particles in a line toward the target.
 */
package com.fenroria.worldparasite.item;

import com.fenroria.worldparasite.registry.ModParticles;
import com.fenroria.worldparasite.util.Fx;
import com.fenroria.worldparasite.world.ParasiteWorldData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Right-click to sense the active core (or, if the core is gone, the Severed Heart). The chat
 * line gives distance + an 8-point bearing, and a short particle trail points toward the target.
 */
public class CorruptionLocatorItem extends Item {

    /**
     * The cooldown is applied before the target lookup, so even a "no trace" result starts it.
     */
    private static final int COOLDOWN_TICKS = 20;
    /**
     * This caps the trail at one particle per whole block of distance.
     */
    private static final int TRAIL_LENGTH = 14;

    /**
     * The names run clockwise from north, so the index computed in bearingOf is 45-degree steps
     * from north.
     */
    private static final String[] BEARINGS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public CorruptionLocatorItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The ServerLevel cast below relies on this early return.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        // While m_41519_ reports this item, the method returns m_19098_ without restarting the
        // cooldown.
        if (player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19098_(stack);
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

        ServerLevel server = (ServerLevel) level;
        ParasiteWorldData data = ParasiteWorldData.get(server);
        // The core is preferred only when the data is active and actually has a position.
        // Otherwise the severed heart position is used, and it may be null too.
        BlockPos target = (data.isActive() && data.getCorePosition() != null)
                ? data.getCorePosition() : data.getSeveredHeartPos();

        if (target == null) {
            player.m_5661_(
                    Component.m_237113_("No trace of corruption detected.").m_130940_(ChatFormatting.GRAY), true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144242_, SoundSource.PLAYERS, 0.6f, 1.7f);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Height is ignored, and +0.5 aims at the block centre. With the player at x 0.5, z 0.5
        // and the target at (30, y, -40), dx = 30, dz = -40 and dist = 50.
        double dx = target.m_123341_() + 0.5 - player.m_20185_();
        double dz = target.m_123343_() + 0.5 - player.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        player.m_5661_(Component.m_237113_(String.format("Corruption detected: %d blocks, bearing %s", Math.round(dist), bearingOf(dx, dz)))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7f, 1.3f);

        // Particle trail toward the target so it reads visually.
        if (dist > 0.001) {
            Vec3 dir = new Vec3(dx, 0, dz).m_82541_();
            // The trail starts above the player's position by 0.6 times m_20192_.
            Vec3 origin = player.m_20182_().m_82520_(0, player.m_20192_() * 0.6, 0);
            // The count is truncated: dist 50 gives 14 particles and dist 5.8 gives 5.
            int steps = (int) Math.min(TRAIL_LENGTH, dist);
            for (int i = 1; i <= steps; i++) {
                // Particle i sits exactly i blocks from the origin along the flat direction.
                Vec3 p = origin.m_82549_(dir.m_82490_(i));
                Fx.particles(server, ModParticles.CORRUPTION.get(),
                        p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
            }
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    /** 8-point compass from dx=east, dz=south. */
    private static String bearingOf(double dx, double dz) {
        // Passing dx first and -dz second measures clockwise from north, because north is negative
        // z. For dx = 30, dz = -40, atan2(30, 40) is about 36.9 degrees.
        double deg = Math.toDegrees(Math.atan2(dx, -dz)); // 0=N, 90=E
        if (deg < 0) deg += 360;
        // 36.9 / 45 rounds to 1, giving NE. Angles from 337.5 up round to 8, and the modulo wraps
        // them back to N.
        return BEARINGS[(int) Math.round(deg / 45.0) % 8];
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Right-click to sense the nearest trace of the World Parasite.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Works on its active core, or a dormant severed heart.").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
