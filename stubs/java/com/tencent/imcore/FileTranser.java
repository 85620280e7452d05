// Stand-in for the IM core's FileTranser (a native file-transfer service that can't be had here).
// A download reads the resource from this machine: the file named by the uuid in the folder given
// by the system property "imcore.filetrans.dir" (default: java.io.tmpdir).
package com.tencent.imcore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileTranser {
    public static final String DIR_PROPERTY = "imcore.filetrans.dir";
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_READ = 500;

    private static final FileTranser sInstance = new FileTranser();

    public static FileTranser get() {
        return sInstance;
    }

    public void download(String uuid, int size, TransFileType type, IFileTrans cb) {
        File file = new File(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir")), uuid);
        if (!file.isFile()) {
            cb.fail(ERR_NOT_FOUND, "no resource " + uuid);
            return;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            cb.fail(ERR_READ, e.getMessage());
            return;
        }
        cb.done(new FileTransSuccParam(data));
    }
}
