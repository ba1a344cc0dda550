/*
 * Stand-in for microlog4android's PropertyConfigurator (not served by Maven Central): reads a
 * properties resource and gives the root logger the appenders named by "microlog.appender"
 * (FileAppender or LogCatAppender, separated by ';'), a FileAppender when none is named.
 */
package com.google.code.microlog4android.config;

import android.content.Context;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;
import com.google.code.microlog4android.appender.LogCatAppender;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {

    private final Context context;

    private PropertyConfigurator(Context context) {
        this.context = context;
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator(context);
    }

    public void configure(int resId) {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(resId)) {
            properties.load(in);
        } catch (IOException | RuntimeException e) {
            Log.w("Microlog", "cannot read the configuration", e);
        }
        Logger logger = LoggerFactory.getLogger();
        logger.removeAllAppenders();
        // Only microlog.appender is read and only the LogCat and File appenders are known, so
        // other appender names are dropped and level or formatter settings do nothing, unlike
        // microlog4android.
        String names = properties.getProperty("microlog.appender", "FileAppender");
        for (String name : names.split(";")) {
            String simpleName = name.trim().substring(name.trim().lastIndexOf('.') + 1);
            if ("LogCatAppender".equals(simpleName)) {
                logger.addAppender(new LogCatAppender());
            } else if ("FileAppender".equals(simpleName)) {
                logger.addAppender(new FileAppender());
            }
        }
        if (logger.getNumberOfAppenders() == 0) {
            logger.addAppender(new FileAppender());
        }
    }
}
