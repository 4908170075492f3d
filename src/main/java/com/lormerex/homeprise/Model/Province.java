package com.lormerex.homeprise.Model;

import java.util.List;

public class Province {

    private int id;
    private String name;
    /**
     * Named as the include relation spells it, so the reply key is "Districts".
     */
    private List<District> Districts;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistricts() {
        return Districts;
    }
}
