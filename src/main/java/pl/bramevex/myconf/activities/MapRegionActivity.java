/*
 * Loads a map image from the path in the intent, draws a pointer image at each "x,y" region on a
 * copy, and shows the result. If the map cannot be loaded, the method returns early and the image
 * view stays empty.
 */
package pl.bramevex.myconf.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;

import common.ImageLoader;
import pl.bramevex.iatdmct2021.R;
import ui.BarActivity;

/**
 * The stand's map ("map_path") with the pointer drawn at each region ("regions": "x,y").
 */
public class MapRegionActivity extends BarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_region_view);
        Bitmap map = ImageLoader.loadBitmap(getIntent().getStringExtra("map_path"), this);
        if (map == null) {
            return;
        }
        // A Canvas can only draw on a mutable bitmap, and the loaded one may be immutable, so
        // drawing goes onto a mutable ARGB_8888 copy.
        Bitmap drawn = map.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap pointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_big);
        Canvas canvas = new Canvas(drawn);
        ArrayList<String> regions = getIntent().getStringArrayListExtra("regions");
        if (regions != null) {
            for (String region : regions) {
                String[] xy = region.split(",");
                // The pointer is centred horizontally on the point, with its bottom edge resting
                // on it. For example, a 40x60 pointer at 100,200 is drawn from 80,140.
                canvas.drawBitmap(pointer, Integer.parseInt(xy[0]) - pointer.getWidth() / 2f,
                        Integer.parseInt(xy[1]) - pointer.getHeight(), null);
            }
        }
        ((ImageView) findViewById(R.id.map_region_image)).setImageBitmap(drawn);
    }
}
