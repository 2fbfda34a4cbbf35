/*
 * Looks up Android resource ids by name at run time by reflecting on the host app's generated R
 * inner classes and BuildConfig rather than referencing them at compile time. getInstance builds
 * one shared helper from the context's package name. The constructor loads each R$ class into a
 * static field and leaves that field null when its class cannot be found. Each get*Id method then
 * reads a named static int from its class through getResourceId, and getDebugMode reads
 * BuildConfig.DEBUG the same way.
 */
package com.sollarix.sdk.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResHelper {
    /**
     * The singleton and the loaded classes below are all static, so every instance reads the same
     * classes.
     */
    private static ResHelper mResource = null;
    private static String mPackagename = null;
    private static Class<?> mBuildConfig = null;
    private static Class<?> mLayout = null;
    private static Class<?> mDrawable = null;
    private static Class<?> mID = null;
    private static Class<?> mString = null;
    private static Class<?> mAttr = null;
    private static Class<?> mStyle = null;
    private static Class<?> mStyleable = null;
    private static Class<?> mDimen = null;
    private static Class<?> mColor = null;
    
    public static ResHelper getInstance(Context context) {
        // The instance is created on the first call only. Later calls ignore their context, so the
        // first context's package name stays in use.
        if (mResource == null) {
        	mPackagename = mPackagename == null ? context.getPackageName() : mPackagename;
            mResource = new ResHelper(mPackagename);
        }
        return mResource;
    }
    
    /**
     * Each class is loaded in its own try, so one missing R$ class leaves only that field null.
     * Because the fields are static, calling this public constructor again replaces the classes
     * seen by every instance.
     */
    public ResHelper(String packagename) {
        try {
            mBuildConfig = Class.forName(packagename + ".BuildConfig");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
        	mLayout = Class.forName(packagename + ".R$layout");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mDrawable = Class.forName(packagename + ".R$drawable");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mID = Class.forName(packagename + ".R$id");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mString = Class.forName(packagename + ".R$string");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mAttr = Class.forName(packagename + ".R$attr");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mStyle = Class.forName(packagename + ".R$style");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mStyleable = Class.forName(packagename + ".R$styleable");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mDimen = Class.forName(packagename + ".R$dimen");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        try {
        	mColor = Class.forName(packagename + ".R$color");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Returns true when BuildConfig or its DEBUG field cannot be read, since debugMode starts as
     * true and is overwritten only on success.
     */
    public boolean getDebugMode() {
        Field f;
        boolean debugMode = true;
        try {
            f = mBuildConfig.getField("DEBUG");
            // The argument is ignored because DEBUG is a static field; getBoolean reads the
            // class's value.
            debugMode = f.getBoolean("DEBUG");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debugMode;
    }
    
    /**
     * A null class means the constructor could not load that R$ class, and this is reported by an
     * exception. A class that loads but lacks the named field yields -1 after logging. For
     * example, getDrawableId("a8_login_dialog_bg") returns the int held by
     * R$drawable.a8_login_dialog_bg.
     */
    private int getResourceId(Class<?> resClz, String fields) { // 获得资源文件id
        if (resClz == null) {
        	throw new IllegalArgumentException("ResClass is not initialized. Please make sure you have "
                    + "added neccessary resources. Also make sure you have " + mPackagename + ".R$* configured in obfuscation. " + "field=" + fields);
        }
        
        int resId = -1;
        try {
            Field f = resClz.getField(fields);
            // As with DEBUG, the object passed is ignored for static R fields.
            resId = f.getInt(fields);
        } catch (Exception e) {
            e.printStackTrace();
            
            Log.e("ResourceHelper", "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project.");
        }

        return resId;
    }
    
    /**
     * Each public getter only chooses which loaded R$ class getResourceId searches.
     */
    public int getDrawableId(String fields) {
        return getResourceId(mDrawable, fields);
    }
    
    public int getLayoutId(String fields) {
        return getResourceId(mLayout, fields);
    }
    
    public int getId(String fields) {
        return getResourceId(mID, fields);
    }
    
    public int getStringId(String fields) {
        return getResourceId(mString, fields);
    }
    
    public int getAttrId(String fields) {
        return getResourceId(mAttr, fields);
    }

    public int getStyleId(String fields) {
        return getResourceId(mStyle, fields);
    }

    public int getStyleableId(String fields) {
        return getResourceId(mStyleable, fields);
    }
    
    public int getDimenId(String fields) {
        return getResourceId(mDimen, fields);
    }

    public int getColorId(String fields) {
    	return getResourceId(mColor, fields);
    }
    
 }
