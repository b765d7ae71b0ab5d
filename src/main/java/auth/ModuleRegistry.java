/*
 * Process-wide registry of SDK modules kept in a concurrent map keyed by name, so modules can be
 * added and looked up from any thread.
 */
package auth;

import com.norvovex.sdk.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名称登记的 SDK 模块
 */
public final class ModuleRegistry {

    public static final String logTag = StringDecoder.decrypt("", "");

    public static volatile ModuleRegistry instance;

    public final ConcurrentHashMap<String, SdkModule> modules = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the lock is taken only while instance is null, and volatile makes
     * the second check see a fully built registry.
     */
    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }
}
