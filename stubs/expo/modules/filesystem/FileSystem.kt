// Stand-in for expo-file-system (expo.modules.filesystem), which needs the React Native runtime:
// the file an upload reads and the upload options JS passes, with the members the app calls.
package expo.modules.filesystem

import android.webkit.MimeTypeMap
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.File
import java.io.InputStream

class FileSystemFile(private val file: File) {
  val fileName: String? get() = file.name

  /** The MIME type the system knows for the file's extension. */
  val type: String? get() = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)

  fun length(): Long = file.length()

  fun openStream(): InputStream = file.inputStream()
}

class UploadTaskOptions : Record {
  @Field var parameters: Map<String, String>? = null
  @Field var mimeType: String? = null
  @Field var fieldName: String? = null
}
