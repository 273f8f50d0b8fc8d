/*
 * Reads each class in CLASSES from the jar named by the first argument and writes it back under
 * the same entry name into a new jar at the second path. Each class passes through an ASM visitor
 * on its way to a ClassWriter. The visitor drops every method whose name plus descriptor equals
 * HIDDEN and forwards everything else unchanged. The output jar holds only the listed classes.
 */
import java.nio.file.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.*;

/**
 * The app compiles against android-all, which also holds the SDK's hidden (@hide) members; the
 * public SDK the code was written for does not. Writes a jar of the classes below without those
 * members; the pom puts it ahead of android-all for javac (Robolectric keeps loading android.*
 * from android-all at run time). Hidden: Context/ContextWrapper.getUserId()I, which clashes with
 * the app's static MDCApplication.getUserId().
 * Made with: java -cp ASM_JAR build/HideApi.java ANDROID_ALL_JAR build/sdk-public-context.jar
 */
public class HideApi {
  static final java.util.List<String> CLASSES = java.util.List.of("android/content/Context", "android/content/ContextWrapper");
  static final String HIDDEN = "getUserId()I";

  public static void main(String[] args) throws Exception {
    try (ZipFile jar = new ZipFile(args[0]);
         ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(args[1])))) {
      for (String c : CLASSES) {
        ClassReader cr = new ClassReader(jar.getInputStream(jar.getEntry(c + ".class")));
        // Flags 0 mean maxs and frames are copied from the reader rather than recomputed; no
        // method body is touched.
        ClassWriter cw = new ClassWriter(0);
        cr.accept(new ClassVisitor(Opcodes.ASM9, cw) {
          @Override
          public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
            return HIDDEN.equals(name + desc) ? null : super.visitMethod(access, name, desc, sig, ex);
          }
        }, 0);
        ZipEntry e = new ZipEntry(c + ".class");
        // A fixed entry time makes repeated runs give the same jar bytes.
        e.setTime(0);
        out.putNextEntry(e);
        out.write(cw.toByteArray());
        out.closeEntry();
      }
    }
  }
}
