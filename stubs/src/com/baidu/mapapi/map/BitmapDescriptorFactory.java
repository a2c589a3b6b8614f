// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not served by any registry): makes marker bitmaps
// from a drawable resource, a bitmap or a view rendered off screen.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapDescriptorFactory {
    static Context app;

    public static BitmapDescriptor fromResource(int resId) {
        // Before any MapView has stored a context, this gives a blank 24 by 24 bitmap, where the
        // SDK draws the resource.
        Drawable d = app == null ? null : app.getResources().getDrawable(resId, null);
        if (d == null) {
            return new BitmapDescriptor(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
        }
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
