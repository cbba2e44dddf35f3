// Stand-in for the app's REST API server: photo albums. setuseralbum and setuseralbumphotos take
// multipart bodies (photo_description[] / photopath[] pairs); the photos are stored as files served
// by ApiServer and their URLs are what photopath answers.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Part;
import apiserver.ApiServer.Req;
import apiserver.Store.Album;
import apiserver.Store.Photo;
import apiserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Albums {
    private static final int THUMBNAILS = 4;

    static void routes(Map<String, Handler> m) {
        m.put("getuseralbum", Albums::albums);
        m.put("getuseralbumphotos", Albums::photos);
        m.put("setuseralbum", Albums::create);
        m.put("setuseralbumphotos", (s, r) -> {
            Album a = own(s, r, "photo_album_id");
            int added = addPhotos(s, r, a);
            return ApiServer.ok(added == 1 ? "1 photo added." : added + " photos added.");
        });
        m.put("updateuseralbum", Albums::update);
        m.put("deleteuseralbum", (s, r) -> {
            Album a = own(s, r, "album_id");
            s.albums.remove(a.id);
            for (Photo p : photosOf(s, a)) s.deletePhoto(p);
            return ApiServer.ok("Album deleted.");
        });
        m.put("deleteuseralbumphotos", Albums::deletePhotos);
    }

    /** A user's albums (mine, or userid's), newest first, paged by album_id. */
    private static JsonObject albums(Store s, Req r) throws ApiError {
        String id = r.str("userid");
        User whose = id == null || id.trim().isEmpty() ? r.user : s.user(id);
        if (whose == null) throw new ApiError(404, "User not found.");
        List<Album> list = new ArrayList<>();
        for (Album a : s.albums.values()) if (a.owner == whose.id) list.add(a);
        Collections.reverse(list);
        JsonArray result = s.pageExcluding(list, a -> a.id, r.list("album_ids"), a -> {
            List<Photo> photos = photosOf(s, a);
            JsonObject o = new JsonObject();
            o.addProperty("album_id", String.valueOf(a.id));
            o.addProperty("userid", String.valueOf(a.owner));
            o.addProperty("album_name", a.name);
            o.addProperty("description", a.description);
            o.addProperty("location", a.location);
            o.addProperty("photo_count", String.valueOf(photos.size()));
            JsonArray thumbs = new JsonArray();
            for (Photo p : photos.subList(0, Math.min(THUMBNAILS, photos.size()))) thumbs.add(json(p));
            o.add("album_photos", thumbs);
            o.addProperty("created_at", a.created);
            o.addProperty("updated_at", a.updated);
            return o;
        });
        return ApiServer.ok(result, "Albums");
    }

    /** An album's photos in upload order, paged by photo_id. */
    private static JsonObject photos(Store s, Req r) throws ApiError {
        Album a = s.albums.get(r.id("photo_album_id"));
        if (a == null) throw new ApiError(404, "Album not found.");
        return ApiServer.ok(s.pageExcluding(photosOf(s, a), p -> p.id, r.list("photo_ids"), Albums::json), "Photos");
    }

    private static JsonObject create(Store s, Req r) throws ApiError {
        Album a = new Album();
        a.name = r.need("album_name");
        a.id = s.next("album");
        a.owner = r.user.id;
        a.description = r.str("description", "");
        a.location = r.str("location", "");
        a.created = a.updated = Store.now();
        s.albums.put(a.id, a);
        addPhotos(s, r, a);
        return ApiServer.ok("Album created.");
    }

    private static JsonObject update(Store s, Req r) throws ApiError {
        Album a = own(s, r, "album_id");
        String name = r.str("album_name");
        if (name != null && name.trim().isEmpty()) throw new ApiError(422, "The album_name field is required.");
        if (name != null) a.name = name.trim();
        if (r.str("description") != null) a.description = r.str("description");
        if (r.str("location") != null) a.location = r.str("location");
        a.updated = Store.now();
        return ApiServer.ok("Album updated.");
    }

    private static JsonObject deletePhotos(Store s, Req r) throws ApiError {
        List<Photo> doomed = new ArrayList<>();
        for (String id : r.list("photo_ids")) {
            Photo p = s.photos.get(Store.toInt(id));
            if (p == null || p.owner != r.user.id) throw new ApiError(404, "Photo " + id + " not found.");
            doomed.add(p);
        }
        if (doomed.isEmpty()) throw new ApiError(422, "The photo_ids field is required.");
        for (Photo p : doomed) {
            s.deletePhoto(p);
            Album a = s.albums.get(p.album);
            if (a != null) a.updated = Store.now();
        }
        return ApiServer.ok("Photos deleted.");
    }

    /** Stores each photopath[] file with the photo_description[] at the same position. */
    private static int addPhotos(Store s, Req r, Album a) {
        List<Part> files = r.parts("photopath[]", true);
        List<Part> descriptions = r.parts("photo_description[]", false);
        for (int i = 0; i < files.size(); i++) {
            Photo p = new Photo();
            p.id = s.next("photo");
            p.album = a.id;
            p.owner = a.owner;
            p.url = s.saveFile("photo", Store.extension(files.get(i).filename), files.get(i).data);
            p.description = i < descriptions.size() ? descriptions.get(i).text() : "";
            p.created = p.updated = Store.now();
            s.photos.put(p.id, p);
        }
        if (!files.isEmpty()) a.updated = Store.now();
        return files.size();
    }

    private static Album own(Store s, Req r, String key) throws ApiError {
        Album a = s.albums.get(r.id(key));
        if (a == null || a.owner != r.user.id) throw new ApiError(404, "Album not found.");
        return a;
    }

    private static List<Photo> photosOf(Store s, Album a) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : s.photos.values()) if (p.album == a.id) out.add(p);
        return out;
    }

    private static JsonObject json(Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("photo_id", String.valueOf(p.id));
        o.addProperty("photo_album_id", String.valueOf(p.album));
        o.addProperty("userid", String.valueOf(p.owner));
        o.addProperty("photopath", p.url);
        o.addProperty("description", p.description);
        o.addProperty("created_at", p.created);
        o.addProperty("updated_at", p.updated);
        return o;
    }
}
