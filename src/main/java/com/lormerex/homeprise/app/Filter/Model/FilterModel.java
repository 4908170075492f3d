/*
 * Holds the filter criteria the filter screens build up: selected plan type, style and material
 * ids, a chosen developer and developer project, a price range, and three sort flags. The
 * constructor starts from a no-filter state. That state has empty id lists, -1 for both ids, the
 * full 0 to 1000000 price range and every flag false. Each clear method puts one group back to
 * that state, so a screen can reset one section without touching the rest. The class is
 * Serializable, so the whole object can be passed between screens.
 */
package com.lormerex.homeprise.app.Filter.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterModel implements Serializable {
    /**
     * The setters store the given list itself, so the clear methods below empty whichever list was
     * last set, including one a caller still holds.
     */
    private List<Integer> planTypeId,style,materialId;
    private String developerName,developerProjectName;
    /**
     * -1 in developerId or developerProjectId means no developer or project is chosen; minPrice
     * and maxPrice start at the full range.
     */
    private int developerId,developerProjectId, minPrice, maxPrice;
    /**
     * Public instance constants that bound the price range; the constructor and clearMinMaxDefault
     * reset the range to them.
     */
    public final int MAXPRICE = 1000000, MINPRICE = 0;
    /**
     * Marks that the user picked a price range; clearMinMaxDefault sets it back to false together
     * with the range reset.
     */
    private boolean selectedPrice;
    private boolean isSortArrival,isSortPopular,isSortBestSeller;

    public FilterModel(){
        planTypeId = new ArrayList<>();
        style = new ArrayList<>();
        materialId = new ArrayList<>();
        developerId = -1;
        developerProjectId = -1;
        minPrice = MINPRICE;
        maxPrice = MAXPRICE;
        selectedPrice = false;
        isSortArrival = false;
        isSortPopular = false;
        isSortBestSeller = false;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getDeveloperProjectName() {
        return developerProjectName;
    }

    public void setDeveloperProjectName(String developerProjectName) {
        this.developerProjectName = developerProjectName;
    }

    public List<Integer> getPlanTypeId() {
        return planTypeId;
    }

    public void setPlanTypeId(List<Integer> planTypeId) {
        this.planTypeId = planTypeId;
    }

    public List<Integer> getStyle() {
        return style;
    }

    public void setStyle(List<Integer> style) {
        this.style = style;
    }

    public List<Integer> getMaterialId() {
        return materialId;
    }

    public void setMaterialId(List<Integer> materialId) {
        this.materialId = materialId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public int getDeveloperProjectId() {
        return developerProjectId;
    }

    public void setDeveloperProjectId(int developerProjectId) {
        this.developerProjectId = developerProjectId;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public boolean isSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(boolean selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public boolean isSortArrival() {
        return isSortArrival;
    }

    public void setSortArrival(boolean sortArrival) {
        isSortArrival = sortArrival;
    }

    public boolean isSortPoppular() {
        return isSortPopular;
    }

    public void setSortPoppular(boolean sortPoppular) {
        isSortPopular = sortPoppular;
    }

    public boolean isSortBestSeller() {
        return isSortBestSeller;
    }

    public void setSortBestSeller(boolean sortBestSeller) {
        isSortBestSeller = sortBestSeller;
    }

    public void clearMinMaxDefault() {
        maxPrice = MAXPRICE;
        minPrice = MINPRICE;
        selectedPrice = false;

    }

    public void clearSortDefaultValue() {
        isSortArrival = false;
        isSortPopular = false;
        isSortBestSeller = false;
    }

    public void clearStyleId() {
        style.clear();
    }

    /**
     * Sets the name to an empty string, not the null the constructor leaves, so code reading the
     * name after a clear gets "".
     */
    public void clearDeveloper() {
        developerId = -1;
        developerName = "";
    }

    public void clearDeveloperProject() {
        developerProjectId = -1;
        developerProjectName = "";
    }

    public void clearPlanType() {
        planTypeId.clear();
    }

    public void clearMaterial() {
        materialId.clear();
    }
}
