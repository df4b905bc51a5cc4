/*
 * Replaces DexFile.entries with a scan of the JVM class path, so code that lists a DexFile's
 * classes sees the classes compiled into the test run under the scanned packages. For each package
 * it asks the class loader for every resource directory with that path. It takes the .class files
 * directly inside each one, from plain directories and from jars, and merges them into a single
 * sorted set. Subpackages are left out because only names one level below the package pass the
 * checks.
 */
package com.elbevik.app.klxt.teacher.testing;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Robolectric shadow of dalvik.system.DexFile#entries(): under Robolectric the DexFile natives are no-ops
 * (new DexFile(apk) "opens" nothing, entries() throws NPE "this.mNameList is null"). This lists, instead, the
 * classes of the JVM class path in the packages that ARouter scans (com.alibaba.android.arouter.routes), i.e. what
 * the APK's classes*.dex would contain there. Keeps the built-in ShadowDexFile behaviour (isDexOptNeeded).
 * Enable with @Config(shadows = ShadowClasspathDexFile.class) or shadows=... in robolectric.properties.
 */
@Implements(DexFile.class)
public class ShadowClasspathDexFile extends ShadowDexFile {
    /**
     * Adding a package here makes its classes appear in the entries of every DexFile.
     */
    public static final String[] PACKAGES = {"com.alibaba.android.arouter.routes"};

    @Implementation
    protected Enumeration<String> entries() {
        // The TreeSet drops names found in more than one class path root and hands them out
        // sorted.
        TreeSet<String> names = new TreeSet<>();
        ClassLoader cl = DexFile.class.getClassLoader();
        for (String pkg : PACKAGES) {
            String dir = pkg.replace('.', '/');
            try {
                // getResources returns every class path root that holds the directory, such as the
                // build output and each jar.
                for (URL url : Collections.list(cl.getResources(dir))) {
                    if ("file".equals(url.getProtocol())) {
                        // URL paths are percent-encoded, so they are decoded before being used as
                        // file paths. listFiles gives null when the path is not a directory, and
                        // that root is skipped.
                        File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8)).listFiles();
                        if (files == null) continue;
                        for (File f : files) {
                            String n = f.getName();
                            // Only files directly in the directory are taken. The 6 characters cut
                            // off are ".class", so "a/B.class" becomes pkg + ".B".
                            if (f.isFile() && n.endsWith(".class")) names.add(pkg + "." + n.substring(0, n.length() - 6));
                        }
                    } else if ("jar".equals(url.getProtocol())) {
                        URLConnection c = url.openConnection();
                        // Caching is turned off so this JarFile is not shared with other users of
                        // the URL, since try-with-resources closes it.
                        c.setUseCaches(false);
                        try (JarFile jar = ((JarURLConnection) c).getJarFile()) {
                            for (JarEntry e : Collections.list(jar.entries())) {
                                String n = e.getName();
                                // The entry must sit directly under dir, with no further slash
                                // after the package prefix.
                                if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                                    names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // entries() declares no checked exception, so an I/O failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
        return Collections.enumeration(names);
    }

    /**
     * Does nothing, because entries opens nothing that outlives the call.
     */
    @Implementation
    protected void close() {}
}
