// Engine stand-in's console (see Main): starts the server replacement on the port of the app's
// API URL setting, launches MainActivity through the manifest's Application, then reads one
// bridge call per line: a MainActivity method with an optional argument (initWithSdk,
// payWithSdk <payInfo>, ...; "" for an empty one), "back", "click <view id name>" or "type <view id name> <text>".
// After each line it runs the main looper, prints the class of the top Activity (GameHelper prints each
// callLuaFunction line), and launches the Activities that were started, as the host would.
package stubrunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.norvovex.sdk.manager.ActivityTracker;
import com.norvovex.sdk.network.NetworkManager;
import com.tormevik.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(URI.create(NetworkManager.getInstance().getCurrentUrl()).getPort());
        try {
            // What android:enableOnBackInvokedCallback sets (Debian's aapt doesn't know the attribute).
            RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
            controllers.add(Robolectric.buildActivity(MainActivity.class).setup());
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                try {
                    perform(line);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    System.out.println("error: " + e.getCause());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private void perform(String line) throws Exception {
        String[] parts = line.split(" ", 3);
        Activity top = top();
        switch (parts[0]) {
            case "back":
                if (top instanceof ComponentActivity && !(top instanceof MainActivity)) {
                    ((ComponentActivity) top).getOnBackPressedDispatcher().onBackPressed();
                } else {
                    // Android 13+ hands the back key to the window's top OnBackInvokedCallback.
                    top.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher()
                            .getTopCallback().onBackInvoked();
                }
                return;
            case "click":
                // A person clicks a second after the last step (the code throttles faster clicks).
                Thread.sleep(1000);
                view(top, parts[1]).performClick();
                return;
            case "type":
                ((TextView) view(top, parts[1])).setText(parts.length > 2 ? parts[2] : "");
                return;
            default:
                MainActivity game = (MainActivity) controllers.get(0).get();
                String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : null;
                if ("\"\"".equals(arg)) arg = "";
                if (arg == null) {
                    Object result = MainActivity.class.getMethod(parts[0]).invoke(game);
                    if (result != null) System.out.println("return: " + result);
                    return;
                }
                for (java.lang.reflect.Method m : MainActivity.class.getMethods()) {
                    if (m.getName().equals(parts[0]) && m.getParameterCount() == 1) {
                        Class<?> type = m.getParameterTypes()[0];
                        Object value = type == int.class ? Integer.parseInt(arg)
                                : type == boolean.class ? Boolean.parseBoolean(arg) : arg;
                        Object result = m.invoke(game, value);
                        if (result != null) System.out.println("return: " + result);
                        return;
                    }
                }
                throw new NoSuchMethodException(parts[0]);
        }
    }

    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + activity.getClass().getName());
        return view;
    }

    private Activity top() {
        Activity current = ActivityTracker.getInstance().getCurrentActivity();
        return current != null ? current : controllers.get(controllers.size() - 1).get();
    }

    /** Runs the looper while the SDK's requests come back, launching and finishing Activities. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("intent: " + next);
                    continue;
                }
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    controllers.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("error: " + e);
                }
            }
            for (int i = controllers.size() - 1; i > 0; i--) {
                if (controllers.get(i).get().isFinishing()) {
                    controllers.remove(i).pause().stop().destroy();
                }
            }
            Thread.sleep(50);
        }
        System.out.println("top: " + top().getClass().getName());
    }
}
