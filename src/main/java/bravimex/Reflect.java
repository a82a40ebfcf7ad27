/*
 * Reflective field access bound to one target and a starting class, both fixed by the factories.
 * Each get or set looks the field up again by name, walking the superclasses. Access failures are
 * rethrown wrapped in RuntimeException, and set returns this so writes can be chained.
 */
package bravimex;

import java.lang.reflect.Field;

/**
 * Reads and writes fields by name through reflection, final instance fields included. A null
 * target reaches static fields.
 */
public class Reflect {
    private final Object target;
    private final Class<?> type;

    private Reflect(Object target, Class<?> type) {
        this.target = target;
        this.type = type;
    }

    // Fields are searched from the target's own class upward.
    public static Reflect on(Object target) {
        // A null target throws here because getClass is called on it; pass a class to onClass to
        // reach statics.
        return new Reflect(target, target.getClass());
    }

    public static Reflect of(Object target) {
        return on(target);
    }

    // Fields are searched from the given class upward.
    public static Reflect onClass(Object target, Class<?> type) {
        return new Reflect(target, type);
    }

    public static Reflect of(Object target, Class<?> type) {
        return onClass(target, type);
    }

    public static Reflect onType(Object target, Class<?> type) {
        return onClass(target, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            return (T) field(name).get(target);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    public <T> T get(String name, Class<T> fieldType) {
        // cast throws ClassCastException when the value is not a fieldType; a null value passes
        // through as null.
        return fieldType.cast(get(name));
    }

    public <T> T getField(String name, Class<T> fieldType) {
        return get(name, fieldType);
    }

    public Reflect set(String name, Object value) {
        try {
            field(name).set(target, value);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return this;
    }

    private Field field(String name) {
        // The first class declaring the name wins, so with B extends A and both declaring a field
        // x, starting at B returns B's x.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Needed so private and protected fields can be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached once the walk passes Object without a match; the checked exception is wrapped as
        // unchecked.
        throw new RuntimeException(new NoSuchFieldException(name));
    }
}
