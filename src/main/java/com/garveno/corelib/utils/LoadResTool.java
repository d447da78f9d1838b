package com.garveno.corelib.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class LoadResTool {
	private final static String TAG = "LoadResTool";

	/**
	 * Finds the first nested R class whose name contains type, then the first field whose name
	 * contains field. Matching is by substring, so declaration order decides between several
	 * matches. Returns the static field value, or null when nothing matches.
	 */
	public static Object getR(Context context, String type,
			String field) {
		try {
			String packagename = context.getPackageName();
			// Assumes R lives under the application package name. Any other location ends in
			// ClassNotFoundException and a null result.
			Class<?> RClass = Class
					.forName(packagename + ".R");
			Class<?>[] allclass = RClass.getDeclaredClasses();
			Class des = null;
			for (Class temp : allclass) {
				String name = temp.getName();
				if (name.contains(type)) {
					des = temp;
					break;
				}
			}
			if(des==null){
				return null;
			}
			Field[] fs=des.getDeclaredFields();
			for(Field f:fs){
				if(f.getName().contains(field)){
					if(f.getType().isArray()){
						return f.get(null);
					}
					return f.get(null);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
