/*
 * Replaces DexFile.entries under Robolectric. Instead of reading a dex file, it finds every
 * class-path root that holds the routes package and gathers the names of the classes there. The
 * names come back as an enumeration.
 */
package zty.composeaudio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import dalvik.system.DexFile;

/**
 * The host's part for ARouter: on a device it lists the classes of the app's dex files to find
 * the generated route tables; here the classes are on the class path, so it lists those.
 */
@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            // A jar root yields every entry of the whole jar, so addClass keeps only those under
            // the routes folder.
            if ("jar".equals(root.getProtocol())) {
                for (JarEntry entry : Collections.list(((JarURLConnection) root.openConnection()).getJarFile().entries())) {
                    addClass(names, entry.getName());
                }
            } else {
                // A directory root lists its direct files. list gives null when the path can't be
                // listed, which is treated as no files.
                String[] files = new File(root.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    addClass(names, ROUTES + "/" + file);
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void addClass(List<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class") && !names.contains(path)) {
            // Turns a path into a class name: ROUTES + "/Foo.class" becomes
            // com.alibaba.android.arouter.routes.Foo.
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
