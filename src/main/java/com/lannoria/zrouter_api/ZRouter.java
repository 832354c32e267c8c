/*
 * Builds one process-wide route list. findTables scans every class path root holding the route
 * folder, whether a plain folder or a jar, and collects table class names in a TreeSet, so they
 * come back sorted. init then loads each table by name, lets it fill a private list through
 * loadPlugin and copies that list into routeMetaList, which getRouteMetaList hands out. The loaded
 * flag lets this work run at most once per process.
 */
package com.lannoria.zrouter_api;

import android.content.Context;

import com.lannoria.annotation.RouteMeta;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Plug-in router: gathers the routes of every module's table com.lannoria.zrouter.routes.ZRouter$$*, found by
 * name on the class path, once per process. A table that cannot load (its plug-in is not built) is skipped.
 */
public class ZRouter {

    private static final String TAG = "ZRouter";
    /**
     * Slash-separated folder of the tables, used as the resource name for getResources and as the
     * jar entry prefix; dots replace the slashes when class names are built.
     */
    private static final String ROUTE_PATH = "com/lannoria/zrouter/routes";
    private static final String TABLE_PREFIX = "ZRouter$$";

    /**
     * A synchronized wrapper, and getRouteMetaList returns this very list, so iterating it needs a
     * synchronized block on the list itself.
     */
    private final List<RouteMeta> routeMetaList = Collections.synchronizedList(new ArrayList<>());
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Holder class: the instance is built when getInstance first touches Container, and class
     * initialisation makes that happen once.
     */
    private static class Container {
        private static final ZRouter sInstance = new ZRouter();
    }

    private ZRouter() {
    }

    public static ZRouter getInstance() {
        return Container.sInstance;
    }

    public void init(Context context) {
        // The flag flips before any table loads, so every later call returns here, and a table
        // that failed is not tried again in this process.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        ClassLoader loader = ZRouter.class.getClassLoader();
        for (String className : findTables(loader)) {
            try {
                // A missing class, a class that is not an IRouteAcquirer, no public no-argument
                // constructor or a throwing loadPlugin all land in the catch below, and only this
                // table is skipped.
                IRouteAcquirer acquirer = (IRouteAcquirer) Class.forName(className, true, loader)
                        .getConstructor().newInstance();
                // A fresh list per table means routes from a loadPlugin that throws part way never
                // reach routeMetaList.
                List<RouteMeta> routes = new ArrayList<>();
                acquirer.loadPlugin(routes);
                routeMetaList.addAll(routes);
                ZGLog.d(TAG, "loaded " + className + ": " + routes.size() + " routes");
            } catch (Throwable t) {
                ZGLog.w(TAG, "skip route table " + className + ": " + t);
            }
        }
    }

    /**
     * Every route of every group, in table name order.
     */
    public List<RouteMeta> getRouteMetaList() {
        return routeMetaList;
    }

    /**
     * Returns fully qualified class names. An error anywhere in the scan is logged, and the names
     * found up to then are still returned.
     */
    private static TreeSet<String> findTables(ClassLoader loader) {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(ROUTE_PATH);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // URL paths keep escapes such as %20 for a space, so the path is decoded
                    // before it names a folder; list() gives null when that is not a readable
                    // folder.
                    String[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).list();
                    if (files != null) {
                        for (String file : files) {
                            addTable(names, file);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // Only entries directly inside the folder count:
                        // com/lannoria/zrouter/routes/ZRouter$$Login.class passes, while any entry
                        // with another slash after the prefix sits in a subfolder and is left out.
                        if (entry.startsWith(ROUTE_PATH + "/") && entry.indexOf('/', ROUTE_PATH.length() + 1) < 0) {
                            addTable(names, entry.substring(ROUTE_PATH.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ZGLog.w(TAG, "route tables not found: " + e);
        }
        return names;
    }

    private static void addTable(TreeSet<String> names, String fileName) {
        // The '$' search starts after the nine-character prefix, so the prefix's own dollars are
        // ignored while nested classes such as ZRouter$$Login$1.class are dropped;
        // ZRouter$$Login.class becomes com.lannoria.zrouter.routes.ZRouter$$Login.
        if (fileName.startsWith(TABLE_PREFIX) && fileName.endsWith(".class") && fileName.indexOf('$', TABLE_PREFIX.length()) < 0) {
            names.add(ROUTE_PATH.replace('/', '.') + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
