/*
 * Prefixes an audio path with the server's voice folder to build its download URL.
 */
package com.evrevex.lichdialect.util;

public class UrlUtil {

    public static String getVoiceUrl(String audioPath){
        return "http://203.0.113.1:80/voice/" + audioPath;
    }
}
