// Engine stand-in's console: the game engine is not rebuilt, so this runs MainActivity under
// Robolectric (the Android host) and feeds it the game scripts' bridge calls from standard input.
package stubrunner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class Main {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameConsole.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
