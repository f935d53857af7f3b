package com.eltevio.ibama_children;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
