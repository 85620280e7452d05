/*
 * Checks that IMCoreFileCallBack.getFile hands a resource's bytes, or an error code and
 * description, to a value callback. A system property points the file directory at a temporary
 * folder, and it is cleared after each test so it cannot leak into other tests.
 */
package com.tencent;

import static org.junit.Assert.assertEquals;

import com.tencent.imcore.FileTranser;
import com.tencent.imcore.TransFileType;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IMCoreFileCallBackTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The callback's last outcome: the data as text, or the code and description joined by a
     * space. getFile's helper returns it straight after the call, so the callback must run before
     * getFile returns.
     */
    private String result;

    private final TIMValueCallBack<byte[]> cb = new TIMValueCallBack<byte[]>() {
        public void onError(int code, String desc) { result = code + " " + desc; }
        public void onSuccess(byte[] data) { result = new String(data); }
    };

    private String getFile(String uuid, long size) {
        IMCoreResourceInfo info = new IMCoreResourceInfo();
        info.setUuid(uuid);
        info.setSize(size);
        IMCoreFileCallBack.getFile(info, TransFileType.IMAGE, cb);
        return result;
    }

    @After
    public void tearDown() {
        System.clearProperty(FileTranser.DIR_PROPERTY);
    }

    @Test
    public void getFileDeliversTheResourceOrTheTransferError() throws Exception {
        System.setProperty(FileTranser.DIR_PROPERTY, dir.getRoot().getPath());
        Files.write(new File(dir.getRoot(), "u1").toPath(), "hello".getBytes());
        assertEquals("hello", getFile("u1", 5));
        // No file named u2 exists in the folder, so the expected error carries 404 and the missing
        // uuid.
        assertEquals("404 no resource u2", getFile("u2", 5));
    }

    @Test
    public void getFileWithoutUuidOrSizeFailsWithMinusOne() {
        assertEquals("-1 invalid element", getFile(null, 5));
        // A size of 0 is rejected the same way as a null uuid, before any file lookup.
        assertEquals("-1 invalid element", getFile("u1", 0));
    }
}
