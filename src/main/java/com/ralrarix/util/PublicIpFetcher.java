/*
 * Fetches a small text response over HTTP and returns it decoded as UTF-8, or null if an exception
 * occurs. Exceptions are logged rather than thrown, and the call blocks the calling thread for the
 * whole network round trip.
 */
package com.ralrarix.util;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.log4j.Logger;

public class PublicIpFetcher {

    private final Logger log = Logger.getLogger(PublicIpFetcher.class);

    public String fetchPublicIp() {
        String str = null;
        BufferedInputStream bis = null;
        try {
            if (log.isDebugEnabled()) {
                log.debug("SET URL");
            }
            URL url = new URL("http://ip.example/service/ip");
            if (log.isDebugEnabled()) {
                log.debug("OPEN Connection");
            }

            URLConnection urlConnection = url.openConnection();
            bis = new BufferedInputStream(urlConnection.getInputStream());
            // The buffer grows as needed; 1000 is only its starting capacity, and the loop appends
            // one byte per read until the end of the stream.
            ByteArrayBuffer baf = new ByteArrayBuffer(1000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((char) current);
            }

            bis.close();

            /* Convert the Bytes read to a String. */
            str = EncodingUtils.getString(baf.toByteArray(), "UTF-8");

        } catch (Exception e) {
            log.error("Exception: " + e);
        } finally {
            // This runs after success as well as failure, so the stream is closed even when an
            // exception skipped the close above; a failed close is only logged.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    log.error("Exception: " + e);
                }
            }
        }
        return str;

    }

}
