/*
 * Stand-in for the LayaAir engine's native bridge (the game engine is not part of this project).
 * It runs no script: it keeps, in order, everything the native side sends to the game's scripts
 * and prints it, so that runs and tests can read what the game would have been told.
 */
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ConchJNI {
    public static final List<String> sent = new ArrayList<>();

    public static synchronized void RunJS(String script) {
        record("RunJS " + script);
    }

    static synchronized void record(String line) {
        sent.add(line);
        System.out.println("[game script] " + line);
    }
}
