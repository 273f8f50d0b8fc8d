// Stand-in for fotoapparat 1.x (io.fotoapparat, not served here), a camera device: loggers to logcat, to a file, or to several.
package io.fotoapparat.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Loggers {
    public static Logger logcat() {
        return message -> Log.d("Fotoapparat", message);
    }

    public static Logger fileLogger(Context context) {
        File file = new File(context.getExternalFilesDir(null), "fotoapparat.log");
        return message -> {
            try (FileWriter w = new FileWriter(file, true)) {
                w.write(message + "\n");
            } catch (IOException e) {
                Log.w("Fotoapparat", e);
            }
        };
    }

    public static Logger loggers(Logger... loggers) {
        return message -> {
            for (Logger l : loggers) {
                l.log(message);
            }
        };
    }
}
