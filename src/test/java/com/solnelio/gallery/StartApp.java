package com.solnelio.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.solnelio.gallery.model.HotCityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import example.villas.VillasServer;

/**
 * Starts the app as its host does (mvn -B test -Dtest=StartApp): the launcher activity under
 * Robolectric against the server stand-in; writes target/search.png and prints the city lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static SearchActivity open() throws Exception {
        VillasServer.start();
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idleUntil(() -> ((AdapterView<?>) activity.findViewById(R.id.list_sv_cities)).getCount() > 0);
        return activity;
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void start() throws Exception {
        SearchActivity activity = open();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/search.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int id : new int[]{R.id.new_search_hot_recycler, R.id.list_sv_cities}) {
            AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + ((HotCityBean) list.getItemAtPosition(i)).getName());
            }
        }
        System.out.println("screen written to target/search.png");
    }
}
