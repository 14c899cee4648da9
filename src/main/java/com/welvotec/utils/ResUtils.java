/*
 * Looks up Android resource ids by type and name at run time instead of through compiled R fields.
 * setPkgName stores a context and its application context. Every int lookup then goes through
 * findElementIdByRClass, which asks the first available context for the id within that context's
 * own package: the application context, then the given one, then the activity from SDK.Get(). Only
 * getStyleableIntArray uses the stored package name, reading the styleable array from that
 * package's R class by reflection.
 */
package com.welvotec.utils;

import android.content.Context;
import android.util.Log;

import com.jh.game.sdk.fusion.SDK;

import java.lang.reflect.Field;

public class ResUtils {

	private static String packageName;
	
	private static Context aContext;
	private static Context mContext;

	/**
	 * Stores the contexts used for resource lookups; the package name is only set once.
	 * @param context
	 * @param pkgName
	 */
	public static void setPkgName(Context context, String pkgName) {
		aContext = context;
		mContext = aContext.getApplicationContext();
		Log.e("XJHApi", "context init "+aContext +"  " +mContext);
		// Later calls replace both contexts but never the package name, so the first non-null name
		// passed in stays.
		if (packageName == null) {
			packageName = pkgName;
		}
	}

	public static String getPkgName() {
		return packageName;
	}

	public static int getValue(String resType, String pName) {
		return findElementIdByRClass(resType, pName);
	}

	public static int getId(String pName) {
		return findElementIdByRClass("id", pName);
	}

	public static int getLayout(String pName) {
		return findElementIdByRClass("layout", pName);
	}

	public static int getString(String pName) {
		return findElementIdByRClass("string", pName);
	}

	public static int getDrawable(String pName) {
		return findElementIdByRClass("drawable", pName);
	}

	public static int getColor(String pName) {
		return findElementIdByRClass("color", pName);
	}

	public static int getStyle(String pName) {
		return findElementIdByRClass("style", pName);
	}

	public static int getStyleable(String pName) {
		return findElementIdByRClass("styleable", pName);
	}

	public static int getAnim(String pName) {
		return findElementIdByRClass("anim", pName);
	}
	
	public static int getStyleables(String pName) {
		return findElementIdByRClass("styleable", pName);
	}
	
	/**
	 * getIdentifier yields only a single int, so the attribute array is read from the generated
	 * R$styleable class by reflection. If no package name was set or no field matches, null is
	 * returned, and any lookup failure is only printed.
	 */
	public static int[] getStyleableIntArray(String pName) {
		int[] temps = null;
		try {
			Class<?> rClazz = Class.forName(packageName + ".R$styleable");
			Field[] fields = rClazz.getFields();
			for (Field f : fields) {
				if (f.getName().equals(pName)) {
					temps = (int[]) f.get(null);
					break;
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return temps;
	}


	/**
	 * Passes the context's own package name to getIdentifier, not packageName. An unknown name or
	 * type yields 0.
	 */
	private static int findElementIdByRClass(final String resType, final String pName) {
		if(mContext!=null) {
			Log.e("XJHApi", "mContext");
			return mContext.getResources().getIdentifier(pName, resType,
					mContext.getPackageName());
		}else if(aContext!=null) {
			Log.e("XJHApi", "aContext");
			return aContext.getResources().getIdentifier(pName, resType,
					aContext.getPackageName());
		}else {
			Log.e("XJHApi", "SDK Context");
			// Only reached when setPkgName was never called, or both contexts it stored are null.
			return SDK.Get().activity.getResources().getIdentifier(pName, resType,
					SDK.Get().activity.getPackageName());
		}
	}

}
