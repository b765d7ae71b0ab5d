/*
 * Supplies the URL pool held by the NetworkManager singleton, read fresh on each call rather than
 * cached.
 */
package network;

import com.norvovex.sdk.network.NetworkManager;
import com.norvovex.sdk.network.UrlPool;
import com.norvovex.sdk.network.UrlPoolProvider;

public final class DefaultUrlPoolProvider implements UrlPoolProvider {

    @Override
    public final UrlPool getUrlPool() {
        return NetworkManager.getInstance().urlPool;
    }
}
