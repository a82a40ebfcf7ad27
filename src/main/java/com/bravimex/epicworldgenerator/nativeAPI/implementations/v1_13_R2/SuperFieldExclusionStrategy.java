/*
 * Gson exclusion strategy that skips a field whenever any superclass of its declaring class
 * declares a field with the same name. The subclass's shadowing field is dropped and the
 * superclass's field is kept, which avoids Gson's error on duplicate field names. No class is ever
 * skipped.
 */
package com.bravimex.epicworldgenerator.nativeAPI.implementations.v1_13_R2;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;

public final class SuperFieldExclusionStrategy implements ExclusionStrategy {
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;  // Do not skip any class
    }

    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        String fieldName = fieldAttributes.getName();
        Class<?> declaringClass = fieldAttributes.getDeclaringClass();
        return isFieldInSuperclass(declaringClass, fieldName);
    }

    private boolean isFieldInSuperclass(Class<?> subclass, String fieldName) {
        Class<?> superclass = subclass.getSuperclass();
        // Walks up to Object. For example, if B extends A and both declare "name", B.name is
        // skipped and A.name is serialized.
        while (superclass != null) {
            Field field = findDeclaredField(superclass, fieldName);
            if (field != null) {
                return true;
            }
            superclass = superclass.getSuperclass();
        }
        return false;
    }

    private Field findDeclaredField(Class<?> clazz, String fieldName) {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (Exception ex) {
            return null;
        }
    }
}
