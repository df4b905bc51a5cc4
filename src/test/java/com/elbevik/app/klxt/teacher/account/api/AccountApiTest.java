package com.elbevik.app.klxt.teacher.account.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.callback.UploadCallback;
import com.elbevik.app.library.network.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * The app's AccountApi through BaseApi, ApiManager and the network stand-in to the server stand-in
 * and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends ServerTest {

    /**
     * A one-element array, so the anonymous callbacks can write to it while the reference stays
     * final.
     */
    private final String[] outcome = new String[1];

    private ParsedCallback<ApiResult<String>> recorder() {
        return new ParsedCallback<ApiResult<String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ApiResult<String> response) {
                outcome[0] = "ok " + response.getResultCode();
            }

            @Override
            public void onFailure(int code, String msg, String error) {
                outcome[0] = "failed " + msg;
            }
        };
    }

    @Test
    public void knownPhoneSucceedsAndUnknownPhoneGetsTheServerMessage() {
        AccountApi api = new AccountApi();
        api.validateCellphone("test", "13800000001", recorder());
        await(() -> outcome[0] != null);
        assertEquals("ok 1", outcome[0]);

        // Clearing the slot makes the next await wait for the second response instead of passing
        // on the first.
        outcome[0] = null;
        api.validateCellphone("test", "13812345678", recorder());
        await(() -> outcome[0] != null);
        assertEquals("failed This phone number is not registered", outcome[0]);
    }

    @Test
    public void uploadedAvatarComesBackAsUrlServingTheSameBytes() throws Exception {
        File avatar = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(avatar.toPath(), bytes);
        final List<String>[] urls = new List[1];
        new AccountApi().uploadAvatar("test", avatar.getPath(), "S4401001", "T10001", 1, "",
                new UploadCallback<ApiResult<List<String>>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }

                    @Override
                    public void onResponse(ApiResult<List<String>> response) {
                        urls[0] = response.getValue();
                    }

                    @Override
                    public void onFailure(int code, String msg, String error) {
                        outcome[0] = msg;
                    }
                });
        // Waiting on either slot ends the wait on failure too, and the assertNull then reports it.
        await(() -> urls[0] != null || outcome[0] != null);
        assertNull(outcome[0]);
        assertEquals(1, urls[0].size());
        try (InputStream in = new URL(urls[0].get(0)).openStream()) {
            // Comparing every byte, including 0 and 0xff, shows the round trip is byte-exact.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
