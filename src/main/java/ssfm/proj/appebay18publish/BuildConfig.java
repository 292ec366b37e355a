package ssfm.proj.appebay18publish;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
