/*
 * Gson asks shouldSkipField about each field, and the answer comes from walking the declaring
 * class's superclass chain with getDeclaredField, so the field's visibility does not matter.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2_2;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;

/**
 * Skips any field whose name is also declared in a superclass, so only the superclass's
 * declaration takes part in serialization and deserialization.
 */
public final class InheritedFieldExclusion implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No type is excluded as a whole; only individual fields are filtered.
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        final String fieldName = f.getName();
        final Class<?> theClass = f.getDeclaringClass();

        return hasInheritedField(theClass, fieldName);
    }

    private boolean hasInheritedField(Class<?> theClass,String fieldName) {
        Class<?> superclass = theClass.getSuperclass();
        Class<?> current = superclass;

        // The walk starts at the direct superclass and stops after Object, whose superclass is
        // null. Example: if B extends A and both declare name, B.name is skipped while A.name is
        // kept.
        while(superclass != null) {
            if (this.getDeclaredFieldOrNull(current, fieldName) != null) {
                return true;
            }

            superclass = current.getSuperclass();
            current = superclass;
        }

        return false;
    }

    private Field getDeclaredFieldOrNull(Class<?> clazz, String fieldName) {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch(Exception ex) {
            return null;
        }
    }
}
