/*
 * Wraps SharedPreferences behind one process-wide instance that caches a SharedPreferences object
 * and an Editor per file name. Values are written and read by runtime type (String, Integer,
 * Boolean, Float or Long), taken from the value being stored or from the default passed in, and
 * every write commits at once.
 */
package com.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

/**
 * 封装Android 提供的SharedPreferences类
 */
public class PreferenceStore {

    private static PreferenceStore sInstance;
    private Context mContext;
    private String mPrefsName;
    private HashMap<String, SharedPreferences> mPrefsMap;
    private HashMap<String, Editor> mEditorMap;

    private PreferenceStore(Context context, String prefsName){
        mContext = context;
        mPrefsName = prefsName;
        mPrefsMap = new HashMap<String, SharedPreferences>();
        mEditorMap = new HashMap<String, Editor>();
    }

    /**
     * Only the first call creates the instance; the context and name passed on later calls are
     * ignored.
     */
    public static PreferenceStore getInstance(Context context, String prefsName){
        if (sInstance == null){
            sInstance = new PreferenceStore(context, prefsName);
        }
        return sInstance;
    }

    /**
     * 获取Preferences对象
     */
    private SharedPreferences getPreferences(String prefsName){
        SharedPreferences sp = mPrefsMap.get(prefsName);
        if (sp == null){
            // Files are opened private to the app and cached, so later lookups of the same name
            // reuse this object.
            sp = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            mPrefsMap.put(prefsName, sp);
        }
        return sp;
    }

    /**
     * 获取Editor对象
     */
    private Editor getEditor(String prefsName){
        Editor editor = mEditorMap.get(prefsName);
        if (editor == null){
            SharedPreferences preferences = getPreferences(prefsName);
            // One Editor is kept per file and reused for every later write to that file.
            editor =  preferences.edit();
            mEditorMap.put(prefsName, editor);
        }
        return editor;
    }

    /**
     * 根据数据的的类型保存数据
     */
    public void putValue(String prefsName, String key, Object value){
        // A null value writes nothing and commits nothing.
        if(value == null){
            return;
        }
        String simpleName = value.getClass().getSimpleName();

        Editor editor = getEditor(prefsName);

        if("String".equals(simpleName)){
            editor.putString(key, (String) value);
        }else if("Integer".equals(simpleName)){
            editor.putInt(key, (Integer)value);
        }else if("Boolean".equals(simpleName)){
            editor.putBoolean(key, (Boolean)value);
        }else if("Float".equals(simpleName)){
            editor.putFloat(key, (Float)value);
        }
		else if("Long".equals(simpleName)){
            editor.putLong(key, (Long)value);
        }
        // Reached for any non-null type, so an unsupported one, e.g. a Double, puts nothing but
        // still commits.
        editor.commit();
    }

	/**
	 * 根据defaultValue 数据的的类型获取数据
	 */
	public Object getValue(String prefsName, String key, Object defaultValue){
		// The default picks the getter, e.g. 0 reads with getInt and 0L with getLong; a null
		// default returns null without reading.
		if(defaultValue == null){
			return null;
		}
		String simpleName = defaultValue.getClass().getSimpleName();

		SharedPreferences preference = getPreferences(prefsName);

		if("String".equals(simpleName)){
			return preference.getString(key, (String) defaultValue);
		}else if("Integer".equals(simpleName)){
			return preference.getInt(key, (Integer)defaultValue);
		}else if("Boolean".equals(simpleName)){
			return preference.getBoolean(key, (Boolean)defaultValue);
		}else if("Float".equals(simpleName)){
			return preference.getFloat(key, (Float)defaultValue);
		}
		else if("Long".equals(simpleName)){
			return preference.getLong(key, (Long)defaultValue);
		}
		// Unsupported default types also return null.
		return null;
	}
}
