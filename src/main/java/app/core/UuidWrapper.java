/*
 * Wraps a UUID, caches its string form once, and serializes as that string; equality and hashing
 * delegate to the UUID, so two wrappers around equal UUIDs are interchangeable as map keys.
 */
package app.core;

import f2.JsonSerializable;

import java.util.UUID;

/**
 * Wraps a UUID instance and serializes it as its string form.
 */
public final class UuidWrapper implements JsonSerializable {
    public final UUID uuid;
    public final String uuidString;

    public UuidWrapper(final UUID uuid) {
        this.uuid = uuid;
        // A null uuid throws NullPointerException here, so every instance holds a non-null UUID
        // and string.
        this.uuidString = uuid.toString();
    }

    @Override
    public Object toJson() {
        return uuidString;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || UuidWrapper.class != obj.getClass()) return false;

        final UuidWrapper other = (UuidWrapper)obj;
        // Compares the UUID values rather than the cached strings; the two always agree because
        // both are set together in the constructor.
        return uuid.equals(other.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuidString;
    }
}
