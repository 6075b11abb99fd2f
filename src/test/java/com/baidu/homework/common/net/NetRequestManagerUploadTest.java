package com.baidu.homework.common.net;

import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.syronix.appfactory.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.Incoming;
import server.TestBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetRequestManagerUploadTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void uploadSendsTheFileUnderItsKeyWithTheInputsHeaders() throws Exception {
        File file = new File(BaseApplication.getApplication().getCacheDir(), "note.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes(StandardCharsets.UTF_8));
        out.close();
        InputBase input = new InputBase();
        input.__url = server.url("/upload/file");
        input.addHeader("X-Course", "12");
        final AtomicReference<Object> answer = new AtomicReference<>();

        NetRequestManager.upload(BaseApplication.getApplication(), input, "image", file, new NetRequestManager.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                answer.set(response);
            }
        }, null);
        TestBackend.await(() -> answer.get() != null);

        Incoming received = server.state().received("/upload/file").get(0);
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), received.files.get("image"));
        assertEquals("12", received.header("X-Course"));
        // No answer model: the page gets the raw answer.
        assertTrue(answer.get().toString().contains(server.url("/uploads/0-image")));
    }
}
