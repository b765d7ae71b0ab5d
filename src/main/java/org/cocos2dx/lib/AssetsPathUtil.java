/*
 * Maps an asset path to a hashed path in which the directory and the file name each become the MD5
 * hex of "obb" plus that part, and only .mp3 and .mp4 keep their extension.
 */
package org.cocos2dx.lib;

class AssetsPathUtil {
    public static String getMd5Path(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }

        String result = "";

        // For example "audio/bgm.mp3" gives md5("obbaudio/") + "/" + md5("obbbgm.mp3") + ".mp3"; a
        // path with no slash has an empty directory and yields only the file hash.
        String dir = path.substring(0, path.lastIndexOf("/") + 1);
        if (!dir.isEmpty()) {
            dir = HashUtil.md5("obb" + dir) + "/";
            result += dir;
        }

        String fileAndExtension = path.substring(path.lastIndexOf("/") + 1);
        int lastIndex = fileAndExtension.lastIndexOf(".");
        if (lastIndex != -1) {
            String extension = fileAndExtension.substring(lastIndex);
            // The match is case-sensitive, so ".MP3" is dropped like any other extension.
            if (extension.equals(".mp3") || extension.equals(".mp4")) {
                result += HashUtil.md5("obb" + fileAndExtension) + extension;
            }
            else {
                result += HashUtil.md5("obb" + fileAndExtension);
            }
        }
        else {
            result += HashUtil.md5("obb" + fileAndExtension);
        }

        return result;
    }
}
