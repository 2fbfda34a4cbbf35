package com.sollarix.xwy.tw;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
