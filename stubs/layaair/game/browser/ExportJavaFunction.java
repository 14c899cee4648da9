/*
 * Stand-in for the LayaAir engine's export helper: the callbacks to the game's scripts and the
 * copy request are recorded in ConchJNI.sent instead of reaching an engine.
 */
package layaair.game.browser;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> clazz, String method, Object value) {
        ConchJNI.record("CallBackToJS " + clazz.getSimpleName() + "." + method + " " + value);
    }

    public static void copy(String text) {
        ConchJNI.record("copy " + text);
    }
}
