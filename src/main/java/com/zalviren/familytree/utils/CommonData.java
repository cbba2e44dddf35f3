/*
 * Shared helpers for views that show family members. They turn stored image bytes into a 300×300
 * circular bitmap and choose background drawables and colors by gender code. Gender codes are
 * compared against Constants.male and Constants.female, and any other value gets the male styling.
 */
package com.zalviren.familytree.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalviren.familytree.R;
import com.zalviren.familytree.dao.FamilyTreeDb;

public class CommonData {

    protected FamilyTreeDb dbObj;

    private static Bitmap getRoundedShape(Bitmap bitmap) {

        Bitmap sourceBitmap = bitmap;
        // The whole source is scaled into a 300×300 square before clipping, not cropped, so a
        // 600×400 image is halved horizontally and shrunk to three quarters vertically. Pixels
        // outside the circle stay transparent.
        Bitmap targetBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) 300 - 1) / 2, ((float) 300 - 1) / 2, Math.min(((float) 300), ((float) 300)) / 2, Path.Direction.CCW);

        canvas.clipPath(path);
        canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new Rect(0, 0, 300, 300), null);
        return targetBitmap;
    }

    /**
     * Returns null for null bytes. If decodeByteArray cannot decode the data it returns null,
     * getRoundedShape then throws NullPointerException on getWidth, and the catch leaves the
     * result null.
     */
    protected Bitmap getBitmapFromByte(byte[] imageBlob) {
        Bitmap b = null;
        try {
            if (imageBlob != null) {
                b = BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length);
                b = getRoundedShape(b);
            }
        } catch(NullPointerException e) {

        }

        return b;
    }

    protected void setBorderOfLayout(Context context, String gender, View fontBgView, View backBg, View solidBg) {
        // Switching on a String throws NullPointerException when gender is null, so callers must
        // pass a non-null code.
        switch (gender) {
            case Constants.male:
                fontBgView.setBackgroundResource(R.drawable.male_bg);
                backBg.setBackgroundColor(ContextCompat.getColor(context, R.color.male_color_back));
                solidBg.setBackgroundResource(R.drawable.male_solid_bg);
                break;
            case Constants.female:
                fontBgView.setBackgroundResource(R.drawable.female_bg);
                backBg.setBackgroundColor(ContextCompat.getColor(context, R.color.female_color_back));
                solidBg.setBackgroundResource(R.drawable.female_solid_bg);
                break;
            default:
                fontBgView.setBackgroundResource(R.drawable.male_bg);
                backBg.setBackgroundColor(ContextCompat.getColor(context, R.color.male_color_back));
                solidBg.setBackgroundResource(R.drawable.male_solid_bg);
                break;
        }

    }

    /**
     * Uses the same fallback as setBorderOfLayout: unknown codes get the male placeholder image.
     */
    protected void setImageForMember(String gender, View memberImage) {
        switch (gender) {
            case Constants.male:
                memberImage.setBackgroundResource(R.drawable.male_image_2);
                break;
            case Constants.female:
                memberImage.setBackgroundResource(R.drawable.female_image_2);
                break;
            default:
                memberImage.setBackgroundResource(R.drawable.male_image_2);
                break;
        }
    }
}
