// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.persistence;

public interface PersistentDataType<T> {
    PersistentDataType<Byte> BYTE = () -> Byte.class;
    PersistentDataType<String> STRING = () -> String.class;
    PersistentDataType<Long> LONG = () -> Long.class;

    Class<T> getComplexType();
}
