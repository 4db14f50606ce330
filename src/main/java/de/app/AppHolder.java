package de.app;

/** The running activity, for code that needs an android Context; the activity sets it. */
public final class AppHolder {
  public static android.content.Context context;
}
