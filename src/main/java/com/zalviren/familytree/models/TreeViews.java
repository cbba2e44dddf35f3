/*
 * Bundles the views that show one tree entry, namely a name label, two circular images, a tree
 * button, an add button and a layout view, so they can be passed around as one object. The fields
 * are public and also have getters and setters, so a view can be reached or replaced either way.
 */
package com.zalviren.familytree.models;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

public class TreeViews {
    public TextView tvName;
    /**
     * Both image slots use the same circular view type.
     */
    public CircularImageView civImage, ivLink;
    public ImageButton ivTree;
    public Button btAdd;
    public View vLayout;

    /**
     * Stores the six given references as they are, with no null checks and no inflating or binding
     * of views.
     */
    public TreeViews(TextView tvName, CircularImageView civImage, CircularImageView ivLink, ImageButton ivTree, Button btAdd,View vLayout) {
        this.tvName = tvName;
        this.civImage = civImage;
        this.ivLink = ivLink;
        this.ivTree = ivTree;
        this.btAdd = btAdd;
        this.vLayout = vLayout;
    }

    public Button getBtAdd() {
        return btAdd;
    }

    public CircularImageView getCivImage() {
        return civImage;
    }

    public CircularImageView getIvLink() {
        return ivLink;
    }

    public ImageButton getIvTree() {
        return ivTree;
    }

    public TextView getTvName() {
        return tvName;
    }

    public View getvLayout() {
        return vLayout;
    }

    public void setBtAdd(Button btAdd) {
        this.btAdd = btAdd;
    }

    public void setCivImage(CircularImageView civImage) {
        this.civImage = civImage;
    }

    public void setIvLink(CircularImageView ivLink) {
        this.ivLink = ivLink;
    }

    public void setIvTree(ImageButton ivTree) {
        this.ivTree = ivTree;
    }

    public void setTvName(TextView tvName) {
        this.tvName = tvName;
    }

    public void setvLayout(View vLayout) {
        this.vLayout = vLayout;
    }
}
