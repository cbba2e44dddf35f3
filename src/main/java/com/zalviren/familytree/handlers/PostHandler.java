/*
 * Builds and sends HTTP POST requests through the shared Config.client: one overload posts a JSON
 * string and the other a prepared RequestBody. getRequestBody assembles a multipart form for an
 * album, and the caller passes that form to the second postMethod. Both postMethod overloads block
 * until the reply arrives and return its body text.
 */
package com.zalviren.familytree.handlers;

import android.content.Context;
import android.util.Log;

import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.UrlData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostHandler {
    private static final MediaType JSON;
    static String response;

    static {
        response = null;
        JSON = MediaType.parse("application/json; charset=utf-8");
    }

    public PostHandler(Context context) {
    }

    /**
     * Each photo adds a pair of parts under the array names photo_description[] and photopath[],
     * so descriptions and files line up by index. A description whose getter throws is sent as an
     * empty string.
     */
    private MultipartBody.Builder addImagesToRequestBody(MultipartBody.Builder builder, ArrayList<Photo> alPhotoList) {
        File file;
        int totalSize = alPhotoList.size();
        for (int index = 0; index < totalSize; index++) {
            file = alPhotoList.get(index).getFile();
            RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/" + getMediaType(file)), file);
            String photoDesc = null;
            try {
                photoDesc = alPhotoList.get(index).getPhotoDesc();
            } catch (Exception e) {
                photoDesc = "";
            }
            builder.addFormDataPart("photo_description" + "[]", photoDesc);
            builder.addFormDataPart("photopath" + "[]", file.getName(), fileReqBody);
        }
        return builder;
    }

    /**
     * Returns the text after the last dot of the absolute path as the image subtype, so
     * /pics/a.b/photo.jpg gives jpg and hence image/jpg. A path with no dot returns the whole
     * path.
     */
    private String getMediaType(File file) {
        String absolutePath = file.getAbsolutePath();
        String[] split = absolutePath.split("\\.");
        return split[split.length - 1];
    }

    public String postMethod(String url, String body) throws IOException {
        UrlData.createOkHttpClient();
        // Only the body length is logged, not its content.
        Log.e("json", "Posting JSON body of length " + body.length());
        RequestBody reqbody = RequestBody.create(JSON, body);
        Request request = new Request.Builder()
                .url(url)
                .post(reqbody)
                .build();
        okhttp3.Response response = Config.client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Takes a ready-made body, such as the multipart form from getRequestBody, and sends it
     * unchanged.
     */
    public String postMethod(String url, RequestBody reqbody) throws IOException {
        UrlData.createOkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(reqbody)
                .build();
        okhttp3.Response response = Config.client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * With a non-null iPhotoAlbumId, the form targets that album with only the id and token;
     * otherwise it carries name, description and location for a new album. Any exception is logged
     * and null is returned.
     */
    public RequestBody getRequestBody(Album album, String iPhotoAlbumId) {
        RequestBody requestBody = null;
        try {
            SharedPref sharedPref = SharedPref.getInstance();

            UrlData.createOkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            builder = addImagesToRequestBody(builder, album.getAlPhotoList());
            String albumDesc = "";
            try {
                albumDesc = album.getAlbumDesc();
            } catch (Exception e) {
                albumDesc = "";
            }
            String albumLocation = "";
            try {
                albumLocation = album.getAlbumLocation();
            } catch (Exception e) {
                albumLocation = "";
            }
            if (iPhotoAlbumId != null) {
                builder.addFormDataPart("photo_album_id", iPhotoAlbumId)
                        .addFormDataPart("api_token", sharedPref.getApiToken());
            } else {
                builder.addFormDataPart("album_name", album.getAlbumName())
                        .addFormDataPart("description", albumDesc)
                        .addFormDataPart("location", albumLocation)
                        .addFormDataPart("api_token", sharedPref.getApiToken());
            }
            requestBody = builder.build();
        } catch (Exception e) {
            Log.e("abc", "Other Error: " + e.getLocalizedMessage());
        }
        return requestBody;
    }
}
