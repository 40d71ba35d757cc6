// Stand-in for Forge's IExtensionPoint (host, not the mod's code): a record type a mod registers as an extension (e.g. its config screen).
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
