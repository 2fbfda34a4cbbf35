// Stand-in for the Unity OBB downloader plug-in's download service: it only holds the licence public
// key that Common.fetchObb sets by reflection. There is no licence server here, so nothing is downloaded.
package com.unity3d.plugin.downloader;

public class UnityDownloaderService {
    private static String BASE64_PUBLIC_KEY = "";

    static boolean hasPublicKey() {
        return BASE64_PUBLIC_KEY != null && BASE64_PUBLIC_KEY.length() > 0;
    }
}
