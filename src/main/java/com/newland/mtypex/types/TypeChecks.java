/*
 * Static helpers that classify a class or object by its runtime type name or wrapper class. The
 * array tests compare JVM binary names, so a primitive and a boxed element array both match. Null
 * input to the class-based and array checks raises IllegalArgumentException through checkNotNull.
 */
package com.newland.mtypex.types;

import java.util.HashSet;
import java.util.Set;

public class TypeChecks {

	private static final Set<Class<?>> boxedTypes;
	
	static {
		boxedTypes = new HashSet<Class<?>>();
		boxedTypes.add(Boolean.class);
		boxedTypes.add(Character.class);
		boxedTypes.add(Byte.class);
		boxedTypes.add(Short.class);
		boxedTypes.add(Integer.class);
		boxedTypes.add(Long.class);
		boxedTypes.add(Float.class);
		boxedTypes.add(Double.class);
		boxedTypes.add(Void.class);
	}
	
	public static boolean isByteArray(Class<?> clazz){
		checkNotNull(clazz);
		// A byte[] is named "[B" and a Byte[] is named "[Ljava.lang.Byte;", so either one counts.
		return (clazz.getName().equals("[B"))||(clazz.getName().equals("[Ljava.lang.Byte;"));
	}
	
	public static boolean isArray(Object value){
		checkNotNull(value);
		return (value.getClass().getName().charAt(0)=='[');
	}

	public static boolean isIntArray(Class<?> clazz) {
		checkNotNull(clazz);
		return (clazz.getName().equals("[I"))||(clazz.getName().equals("[Ljava.lang.Integer;"));
	}

	public static boolean isBoxedType(Object value){
		// Matches the exact class only. Void.class is included alongside the eight primitive
		// wrappers.
		return  boxedTypes.contains(value.getClass());
	}
	
	private static void checkNotNull(Object value){
		if(value==null){
			throw new IllegalArgumentException("input should not be null!");
		}
	}

}
