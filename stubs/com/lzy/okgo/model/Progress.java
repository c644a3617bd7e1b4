// Stand-in for the okgo library's Progress model: the state of one download, stored in the download DB.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String filePath;
    public String fileName;
    public String folder;
    public float fraction;
    public long currentSize;
    public long totalSize;
    public long speed;
    public long date;
    public int status;
    // Not persisted: exceptions are not reliably serializable.
    public transient Throwable exception;
    public Serializable extra1;
}
