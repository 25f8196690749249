/*
 * Reads a fixed file from the app's assets into a byte array, one byte per read call.
 */
package app.face;

import android.content.Context;

import camera.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SdkResourceLoader {
    public static byte[] readSdkResource(Context context) {
        try {
            InputStream input = context.getAssets().open("Regula/faceSdkResource.dat");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                while (true) {
                    int read = input.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                input.close();
            } catch (IOException e) {
                Logger.report(e);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // Only a failure to open the asset returns null.
            Logger.error(e);
            return null;
        }
    }
}
