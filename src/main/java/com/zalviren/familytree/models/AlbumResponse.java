/*
 * Adds a result list of albums to the fields inherited from Status.
 */
package com.zalviren.familytree.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumResponse extends Status {

    @SerializedName("result")
    ArrayList<Album> alAlbums;

    public ArrayList<Album> getAlAlbums() {
        return alAlbums;
    }

    /**
     * Collects each album's id in list order, keeping duplicates; albums with ids 7 and 9 give
     * ["7","9"]. A null result list makes the loop throw NullPointerException.
     */
    public ArrayList<String> getAlbumIds() {
        ArrayList<String> alAlbumIds = new ArrayList<>();

        for(Album album: getAlAlbums()){
            alAlbumIds.add(album.getAlbumId());
        }

        return alAlbumIds;
    }

    public void setAlAlbums(ArrayList<Album> alAlbums) {
        this.alAlbums = alAlbums;
    }
}
