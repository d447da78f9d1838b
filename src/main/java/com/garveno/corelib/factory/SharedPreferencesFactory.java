/*
 * Stores and reads single string, int and boolean values in private SharedPreferences, one file
 * per key. Each call opens the file afresh from the context, so no state is held between calls,
 * and a null context makes writes do nothing and reads return the caller's default.
 */
package com.garveno.corelib.factory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper class for sharedpreferences.
 */
public class SharedPreferencesFactory {

	/**
	 * Every method here uses the key both as the preferences file name and as the entry name, so
	 * each value lives in a file named after its key.
	 */
	public static boolean isContain(Context _context, String _PrefKey) {
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_PrefKey, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			return sharedPreferences.contains(_PrefKey);
		}
		return false;
	}
	
	public static void set(Context _context, String _ConfigKey, String _ConfigValue){
		// commit writes before returning; its success flag is dropped.
		if (_context == null)return;
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(_ConfigKey, _ConfigValue);
		editor.commit();
	}
	
	/**
	 * Since file and entry share the key, an int written here replaces any string or boolean
	 * stored under it.
	 */
	public static void set(Context _context, String _ConfigKey, int _ConfigValue){
		if (_context == null)return;
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(_ConfigKey, _ConfigValue);
		editor.commit();
	}
	
	public static void remove(Context _context, String _ConfigKey){
		if (_context == null) {
			return ;
		}
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only the entry goes; the file named after the key remains.
		editor.remove(_ConfigKey);
		editor.commit();
	}
	
	public static String get(Context _context, String _ConfigKey, String _default){
		if (_context == null)return _default;
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		if (sharedPreferences != null){
			return sharedPreferences.getString(_ConfigKey, _default);
		}else{
			return _default;
		}
	}
	
	public static int get(Context _context, String _ConfigKey, int _default){
		if (_context == null)return _default;
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		if (sharedPreferences != null){
			// If the key holds another type, such as a string read as an int, getString, getInt
			// and getBoolean throw ClassCastException instead of returning _default.
			return sharedPreferences.getInt(_ConfigKey, _default);
		}else{
			return _default;
		}
	}
	
	public static void set(Context _context, String _ConfigKey, boolean _ConfigValue){
		if(_context == null) return;
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(_ConfigKey, _ConfigValue);
		editor.commit();
	}
	
	public static boolean get(Context _context, String _ConfigKey, boolean _default){
		if (_context == null)return _default;
		SharedPreferences sharedPreferences = _context.getSharedPreferences(_ConfigKey, Context.MODE_PRIVATE);
		if (sharedPreferences != null){
			return sharedPreferences.getBoolean(_ConfigKey,_default);
		}else{
			return _default;
		}
	}
}
