package videocache;

/**
 * Stand-in for a local video caching proxy library (MyApplication.getProxy): there is no cache
 * here, so the player streams the original address.
 */
public class VideoProxy {

    public String getProxyUrl(String url) {
        return url;
    }
}
