/*
 * Stand-in for wseemann.media.FFmpegMediaMetadataRetriever, whose served build loads JNI libraries
 * made for Android only: it asks the ffprobe of the machine (on the PATH) for the metadata.
 */
package wseemann.media;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FFmpegMediaMetadataRetriever {
    private String path;

    public void setDataSource(String path) {
        this.path = path.replaceFirst("^file://", "");
    }

    /**
     * Only "framerate" is known: the first video stream's average frame rate in frames per
     * second, or null when ffprobe cannot tell.
     */
    public String extractMetadata(String key) {
        if (!"framerate".equals(key)) {
            return null;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=avg_frame_rate", "-of", "csv=p=0", path).start();
            String rate = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (process.waitFor() != 0 || rate == null || !rate.contains("/")) {
                return null;
            }
            String[] parts = rate.trim().split("/");
            double denominator = Double.parseDouble(parts[1]);
            return denominator == 0 ? null : String.valueOf(Double.parseDouble(parts[0]) / denominator);
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        path = null;
    }
}
