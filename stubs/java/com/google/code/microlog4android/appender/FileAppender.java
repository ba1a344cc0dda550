/*
 * Stand-in for microlog4android's FileAppender (not served by Maven Central): writes each message,
 * and the stack trace of its throwable, as lines of a file. The file name is taken under the
 * external storage directory, as the library does.
 */
package com.google.code.microlog4android.appender;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileAppender implements Appender {

    private String fileName;
    private boolean append = false;
    private PrintWriter writer;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    @Override
    public synchronized void open() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        writer = new PrintWriter(new FileWriter(file, append));
    }

    @Override
    public synchronized void doLog(Object message, Throwable t) {
        if (writer == null) {
            return;
        }
        writer.println(message);
        if (t != null) {
            t.printStackTrace(writer);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
