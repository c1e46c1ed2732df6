// The console's BitmapFactory.decodeFile as the platform does it: a stream decode of the file, and
// null when there is no such file or it is not an image (Robolectric's legacy graphics make a bitmap
// even then).
package console;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@Implements(BitmapFactory.class)
public class ShadowFileBitmapFactory extends ShadowBitmapFactory {
  @Implementation
  protected static Bitmap decodeFile(String pathName) {
    return decodeFile(pathName, null);
  }

  @Implementation
  protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
    if (pathName == null || !new File(pathName).isFile()) return null;
    try (ImageInputStream image = ImageIO.createImageInputStream(new File(pathName))) {
      if (!ImageIO.getImageReaders(image).hasNext()) return null;
    } catch (IOException e) {
      return null;
    }
    try (FileInputStream in = new FileInputStream(pathName)) {
      return BitmapFactory.decodeStream(in, null, options);
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }
}
