// Stand-in for the gomobile runtime's go.Seq: touching it loads the core's JNI library, gojni
// (stubs/native/zalrato.c, built by the build into target/native).
package go;

public abstract class Seq {
  static {
    System.loadLibrary("gojni");
  }

  private Seq() {
  }

  public static void touch() {
  }
}
