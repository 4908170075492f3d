package com.lormerex.homeprise.app.Filter.RecyclerAdapter;

/**
 * One tile of a filter page (developer, project, style, plan type or material). modelType is one
 * of ItemAdapter's MODEL_* values and decides the tile height and image scaling.
 */
public class Item {
    public int id;
    public String name;
    /**
     * Image URL; an empty string, never null, when there is no image.
     */
    public String url;
    public int modelType;
    public boolean selected;

    /**
     * Header placeholder row: a developer-type item, not selected.
     */
    public Item(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.modelType = ItemAdapter.MODEL_DEVELOPER;
    }

    /**
     * Style tile.
     */
    public Item(int id, String name, String url, boolean selected) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.modelType = ItemAdapter.MODEL_STYLE;
        this.selected = selected;
    }

    public Item(int id, String name, String url, int modelType, boolean selected) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.modelType = modelType;
        this.selected = selected;
    }
}
