/*
 * Gives each app installation a random UUID kept in a file named "INSTALLATION" in the app's files
 * directory. The first call creates the file if it is absent, reads it back and caches the text in
 * a static field, and later calls return the cached value. The synchronized accessor keeps
 * concurrent first calls from creating the file twice.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
  private static String installationId = null;

  public synchronized static String getInstallationId(Context context) {
    if (installationId == null) {
      File instIdFile = new File(context.getFilesDir(), "INSTALLATION");
      try {
        if (!instIdFile.exists()) {
          createInstallationFile(instIdFile);
        }
        installationId = readFile(instIdFile);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    Log.v("INSTALLATION", "Installation ID "+installationId);
    return installationId;
  }

  private static String readFile(File file) throws IOException {
    RandomAccessFile input = new RandomAccessFile(file, "r");
    try {
      // The whole file, sized by its length, becomes the id, decoded with the default charset.
      byte[] bytes = new byte[(int) input.length()];
      input.readFully(bytes);
      return new String(bytes);
    } finally {
      input.close();
    }
  }

  private static void createInstallationFile(File installation) throws IOException {
    FileOutputStream out = new FileOutputStream(installation);
    String id = UUID.randomUUID().toString();
    try {
      out.write(id.getBytes());
    } finally {
      out.close();
    }
  }

}
