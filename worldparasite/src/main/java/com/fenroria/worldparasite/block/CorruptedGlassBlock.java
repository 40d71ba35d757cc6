/*
 * Corrupted glass variant that builds its own properties instead of calling base, then still
 * passes them to the AbstractCorruptedBlock constructor. m_60953_ is fixed at 3, and all three
 * predicate lambdas return false whatever they are given.
 */
package com.fenroria.worldparasite.block;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class CorruptedGlassBlock extends AbstractCorruptedBlock {
    public CorruptedGlassBlock() {
        super(Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(0.6f, 1200.0f)
                .m_60918_(SoundType.f_56744_)
                .m_60953_(state -> 3)
                .m_60955_()
                .m_60971_((s, l, p) -> false)
                .m_60924_((s, l, p) -> false)
                .m_60922_((s, l, p, t) -> false)
                .m_222994_());
    }
}
