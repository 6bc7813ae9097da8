package stub.camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera and its video recorder (a device): start begins a recording into the
 * file and stop ends it. No picture is taken; the file holds a placeholder clip of the recorded
 * length.
 */
public class CameraRecorder {
    private File file;
    private long startedAt;

    public void start(File file) {
        this.file = file;
        startedAt = System.currentTimeMillis();
    }

    public boolean isRecording() {
        return file != null;
    }

    /**
     * Ends the recording; its length in seconds.
     */
    public int stop() throws IOException {
        int seconds = (int) ((System.currentTimeMillis() - startedAt) / 1000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("stand-in clip, " + seconds + " s").getBytes("UTF-8"));
        }
        file = null;
        return seconds;
    }
}
