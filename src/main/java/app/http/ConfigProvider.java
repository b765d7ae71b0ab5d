/*
 * Hands callers that expect a UrlPoolProvider the URL pool held by the NetworkManager singleton.
 */
package app.http;

import com.norvovex.sdk.network.NetworkManager;
import com.norvovex.sdk.network.UrlPool;
import com.norvovex.sdk.network.UrlPoolProvider;

public final class ConfigProvider implements UrlPoolProvider {

    @Override
    public final UrlPool getUrlPool() {
        return NetworkManager.getInstance().urlPool;
    }
}
