package unnamed;

import java.lang.reflect.Method;

/**
 * Utility class for tracing the caller of a method.
 */
public final class CallerTrace {

    /**
     * Once either flag is set, its method stops inspecting stacks and returns its fallback for the
     * rest of the run.
     */
    private static boolean failed = false;
    private static boolean threadFailed = false;

    /**
     * Gets the location of the class calling the specified class. If the
     * location cannot be obtained, null is returned instead.
     * 
     * @param targetOwner
     *            the class owner to search for
     * @return the location of the caller, or null if it cannot be obtained
     */
    public static String getCallerLocation(String targetOwner) {
        String result;
        if (failed) {
            result = null;
        } else {
            try {
                StackTraceElement[] trace = new Throwable().getStackTrace();
                result = null;
                // Stops one short of the end so trace[i + 1] stays in bounds. If targetOwner never
                // appears, or only calls itself, the result stays null.
                for (int i = 0; i < (trace.length - 1); ++i) {
                    if (targetOwner.equals(trace[i].getClassName())) {
                        StackTraceElement callerElement = trace[i + 1];
                        // guard against caller and callee being the same
                        // class
                        if (!callerElement.getClassName().equals(targetOwner)) {
                            result = callerElement.toString();
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                // Any failure disables every later call, which then returns null at once.
                failed = true;
                result = null;
            }
        }
        return result;
    }

    /**
     * Gets the stack trace of a thread, prefixing each line with "\n\tat".
     * If the stack trace cannot be obtained, an empty string is returned.
     *
     * @param thread
     *            the thread
     * @return the stack trace of thread
     */
    public static String getThreadStackTrace(final Thread thread) {
        String result;
        if (threadFailed) {
            result = "";
        } else {
            try {
                // Looked up by reflection. A null parameter array counts as no parameters.
                Method gstMethod = thread.getClass().getMethod("getStackTrace", null);
                StackTraceElement[] stes = (StackTraceElement[]) gstMethod.invoke(thread, null);

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < stes.length; i++) {
                    sb.append("\n\tat ").append(stes[i]);
                }
                result = sb.toString();
            } catch (Throwable t) {
                // One failure makes every later call return "" without retrying.
                threadFailed = true;
                result = "";
            }
        }
        return result;
    }
}
