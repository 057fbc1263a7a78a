package com.selbero.azimov.pojo;

import android.graphics.BitmapFactory;

import com.pritelor.core.http.okhttp.EbOkHttp;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.services.HttpRequest;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * Uploads an image file as the attendee's profile picture.
 */
public class ProfileImageUploadRequestBuilder {

    private String mImagePath;

    /**
     * @param imagePath the path of the image file
     */
    public void setImage(String imagePath) {
        mImagePath = imagePath;
    }

    /**
     * Uploads the image (multipart field "image"), then calls the listener on the UI thread
     */
    public void runRequest(final OnFinishListener listener) {
        ThreadManager.network().run(new HttpRequest() {
            @Override
            public String uri() {
                return EbApiEndpoint.profile_image_upload.getUrl();
            }

            @Override
            protected boolean onSendHeaders(HttpURLConnection connection) throws IOException {
                super.onSendHeaders(connection);
                connection.setRequestProperty(EbOkHttp.ATTENDEE_AUTH, EbOkHttp.BEARER + " " + Sync.get("Sync_token", ""));
                return false;
            }

            @Override
            protected Object onWrite() throws IOException {
                super.onWrite();
                return Collections.singletonMap("image", BitmapFactory.decodeFile(mImagePath));
            }

            @Override
            protected void onFinish(boolean success) {
                Util.runOnUiThread(() -> listener.onFinish(success));
            }
        });
    }
}
