// Stand-in for DataFixerUpper's Type (host, not the mod's code): only named as the unused data-fixer argument of BlockEntityType.Builder.build.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
