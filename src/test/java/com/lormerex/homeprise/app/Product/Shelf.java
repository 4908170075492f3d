package com.lormerex.homeprise.app.Product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lormerex.homeprise.Api;
import com.lormerex.homeprise.Host;
import com.lormerex.homeprise.stubapi.ApiServer;

import java.util.ArrayList;
import java.util.List;

/** Test plumbing for the product screens' tests: more chairs on the server, a grid's rows. */
final class Shelf {

    private Shelf() {
    }

    /**
     * Starts stubs/api with its data plus eleven published "Counter Stool" chairs (brand 2,
     * Chairs, Scandinavian, Wood, 1,000, published before the others), so the Chairs list, brand 2
     * and a search for "Stool" run to a second page of ten.
     */
    static ApiServer startWithMoreChairs() throws Exception {
        return Api.startWith(data -> {
            for (int n = 1; n <= 11; n++) {
                data.getAsJsonArray("products").add(new JsonParser().parse("{\"id\":" + (100 + n) + ",\"name\":\"Counter Stool " + n + "\",\"description\":\"Stool.\",\"price\":1000,\"normalPrice\":1000,"
                        + "\"status\":6,\"exclusiveStatus\":0,\"parentId\":null,\"deletedAt\":null,\"stockAvailable\":10,\"brandId\":2,\"categoryIds\":[13],"
                        + "\"styleIds\":[2],\"materialIds\":[1],\"tags\":[\"stool\"],\"publishedAt\":\"2017-01-01T00:00:00.000Z\",\"photos\":[]}"));
            }
        });
    }

    /** The row at a position once the grid has laid it out (it scrolls there first). */
    static View row(RecyclerView grid, int position) {
        return Host.row(grid, position, 5000);
    }

    /** What one text view shows in each row from a position on. */
    static List<String> texts(RecyclerView grid, int from, int id) {
        List<String> texts = new ArrayList<>();
        for (int position = from; position < grid.getAdapter().getItemCount(); position++) {
            texts.add(((TextView) row(grid, position).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Scrolls to the end of the grid, as a user does for the next page, until it holds that many rows. */
    static boolean scrollUntil(RecyclerView grid, int rows) {
        return Host.runUntil(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == rows;
        }, 15000);
    }
}
