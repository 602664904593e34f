package com.weltador.diabetesinsulincalculator;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
