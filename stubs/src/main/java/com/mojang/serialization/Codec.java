// Stand-in for DataFixerUpper's Codec (host library, not the mod's code): only a type here (feature configs carry
// one); unit(value) makes the codec of a value that has no fields.
package com.mojang.serialization;

import java.util.function.Supplier;

public interface Codec<A> {
    static <A> Codec<A> unit(Supplier<A> value) { return new Codec<>() {}; }
}
